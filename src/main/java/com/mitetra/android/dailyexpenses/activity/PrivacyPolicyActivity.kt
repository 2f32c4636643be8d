/*
 * Shows the privacy policy screen: BaseActivity's onCreate sets the layout, then initComponents
 * styles the toolbar and setActionListener makes its back arrow close the screen.
 */
package com.mitetra.android.dailyexpenses.activity

import android.graphics.Color
import android.support.v7.widget.Toolbar
import com.mitetra.android.dailyexpenses.R

/**
 * Shows the app's privacy policy text.
 */
class PrivacyPolicyActivity : BaseActivity() {
    private var mToolbar: Toolbar? = null

    override fun setLayout(): Int = R.layout.activity_privacy_policy

    override fun initComponents() {
        // setActionListener reads mToolbar with !!, so it relies on this assignment having run
        // first.
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.privacy_policy)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun prepareView() {
    }

    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener { finish() }
    }
}
