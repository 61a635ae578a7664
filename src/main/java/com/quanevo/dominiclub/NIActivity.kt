package com.quanevo.dominiclub

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

// The no-connection screen, shown instead of the club: a message and a button that closes it
class NIActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dominiclub_no_internet)
        findViewById<Button>(R.id.niCloseBtn).setOnClickListener { finish() }
    }
}
