package com.evsatro.center.activity

import androidx.appcompat.app.AppCompatActivity

// The orders in an abnormal state; shows its title.
class WarningActivity : AppCompatActivity()
