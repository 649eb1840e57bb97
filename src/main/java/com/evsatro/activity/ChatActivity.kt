package com.evsatro.activity

import androidx.appcompat.app.AppCompatActivity

// Opened by the main screen's chat icon; shows its title.
class ChatActivity : AppCompatActivity()
