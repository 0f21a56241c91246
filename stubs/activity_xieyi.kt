// Stand-in for the synthetic views that the Android Gradle build makes.
package kotlinx.android.synthetic.main.activity_xieyi

import android.app.Activity
import android.widget.TextView
import com.fenvidor.testing.R

val Activity.tv_yinsi get() = findViewById<TextView>(R.id.tv_yinsi)!!
