package com.evsatro.activity

import androidx.appcompat.app.AppCompatActivity

// The notices; shows its title.
class NotificationActivity : AppCompatActivity()
