package com.evsatro.activity

import androidx.appcompat.app.AppCompatActivity

// Where the push rings are set (its class tags the push-config request); shows its title.
class MsgRingSettingActivity : AppCompatActivity()
