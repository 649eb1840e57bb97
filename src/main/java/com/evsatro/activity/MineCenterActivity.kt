package com.evsatro.activity

import androidx.appcompat.app.AppCompatActivity

// The courier's own center (extra "mode"); shows its title.
class MineCenterActivity : AppCompatActivity()
