package com.evsatro.activity.insurance

import androidx.appcompat.app.AppCompatActivity

// The insurance scheme; shows its title.
class InsuranceSchemeActivity : AppCompatActivity()
