/*
 * Shows the agreement layout and makes its tv_yinsi text scroll by touch, so long text fits inside
 * a fixed-height view.
 */
package com.fenvidor.testing

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod

import kotlinx.android.synthetic.main.activity_xieyi.*

class XieYiActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xieyi)
        tv_yinsi.setMovementMethod(ScrollingMovementMethod.getInstance())
    }
}
