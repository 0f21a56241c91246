/*
 * Shows the guide layout: the two text entries each open their own screen on top of it.
 */
package com.fenvidor.testing

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_guide.*

class activity_Guide : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        tv_xieyi.setOnClickListener { startActivity(Intent(this, XieYiActivity::class.java)) }
        tv_yinsi.setOnClickListener { startActivity(Intent(this, YinSiActivity::class.java)) }
        // Enter only closes the guide, returning to whichever screen started it.
        btn_enter.setOnClickListener { finish() }
    }
}
