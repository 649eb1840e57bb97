package com.evsatro.activity.insurance

import androidx.appcompat.app.AppCompatActivity

// The claims guide; shows its title.
class InsuranceClaimsGuideActivity : AppCompatActivity()
