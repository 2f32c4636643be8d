/*
 * Shows customer names from CustomerNameModel items in a scrolling list, and opens
 * TeaNameDetailsActivity for the tapped name. It reuses the milk customer row layout, so its
 * holder relies on that layout having a tv_customer_name TextView. Rows are inflated once in
 * onCreateViewHolder and refilled in onBindViewHolder as they scroll into view.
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
import com.mitetra.android.dailyexpenses.activity.TeaNameDetailsActivity
import com.mitetra.android.dailyexpenses.model.CustomerNameModel
import com.mitetra.android.dailyexpenses.utils.FontType

class TeaCustomerAdapter(private val context: Context, private val historyList: List<CustomerNameModel>) :
        RecyclerView.Adapter<TeaCustomerAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeaCustomerAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.milk_customer_name_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeaCustomerAdapter.MyViewHolder, position: Int) {
        val details = historyList[position]

        holder.name.text = details.name

        holder.name.typeface = FontType.setCoconRegularFont(this.context)

        // The name goes under the "t_name" key. Each bind replaces the listener, so a reused row
        // always opens its current name.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, TeaNameDetailsActivity::class.java).putExtra("t_name", details.name))
        }
    }

    /**
     * The count is taken from historyList each time RecyclerView asks.
     */
    override fun getItemCount(): Int = historyList.size


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.tv_customer_name)
    }
}
