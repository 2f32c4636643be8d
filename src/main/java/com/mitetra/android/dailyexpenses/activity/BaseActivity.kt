package com.mitetra.android.dailyexpenses.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.mitetra.android.dailyexpenses.utils.CrashReportHandler

/**
 * Base of every screen: sets the layout from setLayout, then runs initComponents, prepareView and
 * setActionListener in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReportHandler.attach(this)
        setContentView(setLayout())
        initComponents()
        prepareView()
        setActionListener()
    }

    protected abstract fun setLayout(): Int

    protected abstract fun initComponents()

    protected abstract fun prepareView()

    protected abstract fun setActionListener()
}
