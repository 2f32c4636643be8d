/*
 * Lists tea records, one row per TeaCustomerDataModel, showing date and time, rate, quantity and
 * type, in the same details row layout as the milk history. onCreateViewHolder inflates that
 * layout and resolves four text views. onBindViewHolder converts the stored date for display,
 * fills and styles the views and attaches a tap handler. The handler opens TeaDailyDairyActivity
 * with the record's fields under keys that start with "t_".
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
import com.mitetra.android.dailyexpenses.activity.TeaDailyDairyActivity
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.FontType

import java.text.SimpleDateFormat

class TeaHistoryAdapter(private val context: Context, private val historyList: List<TeaCustomerDataModel>) :
        RecyclerView.Adapter<TeaHistoryAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeaHistoryAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.milk_name_details_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeaHistoryAdapter.MyViewHolder, position: Int) {
        val details = historyList[position]

        // The formatter parses t_date as year/month/day, then applyPattern makes it write
        // day/month/year. Parsing uses the default locale and is lenient, so out-of-range parts
        // roll over. A string that does not match throws from parse and stops this bind.
        val spf = SimpleDateFormat("yyyy/MM/dd")
        val newDate = spf.parse(details.t_date)
        spf.applyPattern("dd/MM/yyyy")
        val result= spf.format(newDate)

        holder.date.text = "$result ${details.t_time}"
        holder.rate.text = "Rate: ${details.t_rate}"
        holder.quantity.text = "Qty: ${details.t_quantity}"
        holder.type.text = details.t_type

        holder.date.typeface = FontType.setCoconRegularFont(context)
        holder.rate.typeface = FontType.setCoconRegularFont(context)
        holder.quantity.typeface = FontType.setCoconRegularFont(context)
        holder.type.typeface = FontType.setCoconRegularFont(context)


        holder.itemView.setOnClickListener {
            // The fixed text "update" is sent as "t_update", along with the raw t_date rather than
            // the displayed form. t_quantity is passed as it is, so its extra type follows the
            // model field. t_id and t_rate are turned into strings.
            context.startActivity(Intent(context, TeaDailyDairyActivity::class.java)
                    .putExtra("t_update", "update")
                    .putExtra("t_str_name", details.t_name)
                    .putExtra("t_str_date", details.t_date)
                    .putExtra("t_str_time", details.t_time)
                    .putExtra("t_str_quantity", details.t_quantity)
                    .putExtra("t_id", "${details.t_id}")
                    .putExtra("t_rate", "${details.t_rate}")
                    .putExtra("t_type", details.t_type))

        }
    }

    override fun getItemCount(): Int = historyList.size

    /**
     * The lookups run once per holder, and every later bind writes into the same four views.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var date: TextView = view.findViewById(R.id.tv_date)
        var rate: TextView = view.findViewById(R.id.tv_rate)
        var type: TextView = view.findViewById(R.id.tv_type)
        var quantity: TextView = view.findViewById(R.id.tv_quantity)
    }
}
