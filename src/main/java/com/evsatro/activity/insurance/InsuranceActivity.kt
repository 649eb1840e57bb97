package com.evsatro.activity.insurance

import androidx.appcompat.app.AppCompatActivity

// The insurance plan (its class tags the insurance requests); shows its title.
class InsuranceActivity : AppCompatActivity()
