package com.evsatro.activity.insurance

import androidx.appcompat.app.AppCompatActivity

// The claim reports made; shows its title.
class InsuranceRecordActivity : AppCompatActivity()
