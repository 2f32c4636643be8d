/*
 * Rewrites a date string from year/month/day order into day/month/year order, keeping the slashes.
 */
package com.mitetra.android.dailyexpenses.utils

import java.text.ParseException
import java.text.SimpleDateFormat

class DateFormatter {

    @Throws(ParseException::class)
    fun change_date_format(str_date: String): String {
        val sourceSdf = SimpleDateFormat("yyyy/MM/dd")
        // Throws ParseException when the input does not match yyyy/MM/dd.
        val date = sourceSdf.parse(str_date)

        val targetSdf = SimpleDateFormat("dd/MM/yyyy")
        return targetSdf.format(date)
    }
}
