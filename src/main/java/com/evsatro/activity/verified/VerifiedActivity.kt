package com.evsatro.activity.verified

import androidx.appcompat.app.AppCompatActivity

// Real-name verification; shows its title.
class VerifiedActivity : AppCompatActivity()
