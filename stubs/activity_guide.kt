// Stand-in for the synthetic views that the Android Gradle build makes.
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.fenvidor.testing.R

val Activity.tv_xieyi get() = findViewById<TextView>(R.id.tv_xieyi)!!
val Activity.tv_yinsi get() = findViewById<TextView>(R.id.tv_yinsi)!!
val Activity.btn_enter get() = findViewById<Button>(R.id.btn_enter)!!
