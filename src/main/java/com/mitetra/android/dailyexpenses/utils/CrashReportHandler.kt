/*
 * Process-wide crash handler that, once installed through attach, turns any uncaught exception
 * into a stack-trace string with a timestamp. When NetworkReachability.isNetworkAvailable()
 * returns true, it starts a plain-text send intent with a support recipient, a subject and the
 * trace as the body. In every case it then kills the process. Because the constructor is private,
 * the handler can only be created through attach, which replaces the default handler for all
 * threads.
 */
package com.mitetra.android.dailyexpenses.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date

class CrashReportHandler private constructor(private val m_context: Context) : Thread.UncaughtExceptionHandler {

    @SuppressLint("SimpleDateFormat")
    override fun uncaughtException(thread: Thread, exception: Throwable) {

        val stack = StringWriter()
        // printStackTrace writes the full trace, including any causes, into the StringWriter so it
        // can go into the message text.
        exception.printStackTrace(PrintWriter(stack))
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        // Offer to mail the stack trace when a network connection is available
        if (NetworkReachability.isNetworkAvailable()) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            val email = "support@app.example"
            val emailSubject = "Daily Expenses: Something went wrong"

            emailIntent.type = "text/plain"
            emailIntent.putExtra(Intent.EXTRA_EMAIL,arrayOf(email))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,emailSubject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Send email error to developer for resolved this error " +
                                                        "$timestamp\n$stack")
            m_context.startActivity(emailIntent)
        }
        // Ending the process here stops the app from running on in the state that threw.
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(10)
    }

    companion object {
        fun attach(context: Context) {
            Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(context))
        }
    }
}
