/*
 * Lists customer names from CustomerNameModel items and opens WaterNameDetailsActivity for the
 * tapped name. It inflates the milk customer row layout and looks up its tv_customer_name view
 * once per holder. Each bind sets the text, typeface and click target for that row's current
 * position.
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
import com.mitetra.android.dailyexpenses.activity.WaterNameDetailsActivity
import com.mitetra.android.dailyexpenses.model.CustomerNameModel
import com.mitetra.android.dailyexpenses.utils.FontType

class WaterCustomerAdapter(private val context: Context, private val historyList: List<CustomerNameModel>) :
        RecyclerView.Adapter<WaterCustomerAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterCustomerAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.milk_customer_name_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: WaterCustomerAdapter.MyViewHolder, position: Int) {
        val details = historyList[position]

        holder.name.text = details.name

        holder.name.typeface = FontType.setCoconRegularFont(this.context)

        holder.itemView.setOnClickListener {

            // The extra key is "t_name", so the receiving screen must read the name under that
            // key. The lambda captures this bind's model.
            context.startActivity(Intent(context, WaterNameDetailsActivity::class.java).putExtra("t_name", details.name))
        }
    }

    /**
     * The size comes from historyList on each call.
     */
    override fun getItemCount(): Int = historyList.size


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.tv_customer_name)
    }
}
