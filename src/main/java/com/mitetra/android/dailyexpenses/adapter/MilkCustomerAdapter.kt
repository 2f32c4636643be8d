/*
 * Shows a scrolling list of customer names, one row per CustomerNameModel, and opens
 * MilkNameDetailsActivity for the name that is tapped. RecyclerView calls onCreateViewHolder to
 * inflate a row and find its name view once. It then calls onBindViewHolder to fill that row each
 * time the row comes into view at a new position.
 */
package com.mitetra.android.dailyexpenses.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.activity.MilkNameDetailsActivity
import com.mitetra.android.dailyexpenses.model.CustomerNameModel
import com.mitetra.android.dailyexpenses.utils.FontType

class MilkCustomerAdapter(private val context: Context, private val historyList: List<CustomerNameModel>) :
        RecyclerView.Adapter<MilkCustomerAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilkCustomerAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.milk_customer_name_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MilkCustomerAdapter.MyViewHolder, position: Int) {
        val details = historyList[position]

        holder.name.text = details.name

        holder.name.typeface = FontType.setCoconRegularFont(this.context)


        // The listener captures the model for this position. Each rebind replaces it, so a
        // recycled row opens the name it now shows, passed under the "name" extra key.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, MilkNameDetailsActivity::class.java).putExtra("name", details.name))
        }
    }

    /**
     * The count is read from historyList on each call. RecyclerView only asks again after a notify
     * call, so changes to the list need one before they show.
     */
    override fun getItemCount(): Int = historyList.size


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.tv_customer_name)
    }
}
