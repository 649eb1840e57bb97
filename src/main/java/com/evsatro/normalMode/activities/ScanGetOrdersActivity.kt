/*
 * Hosts a ScanFragment as the whole content view.
 */
package com.evsatro.normalMode.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evsatro.normalMode.fragments.ScanFragment

class ScanGetOrdersActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on a fresh start; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second scanner.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ScanFragment()).commit()
        }
    }
}
