package com.evsatro.center.activity

import androidx.appcompat.app.AppCompatActivity

// Campus delivery mode; shows its title.
class CenterMainActivity : AppCompatActivity()
