package com.evsatro.activity

import androidx.appcompat.app.AppCompatActivity

// The courier's personal info; shows its title.
class PersonalInfoActivity : AppCompatActivity()
