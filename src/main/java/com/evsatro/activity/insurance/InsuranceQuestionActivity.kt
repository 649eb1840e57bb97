package com.evsatro.activity.insurance

import androidx.appcompat.app.AppCompatActivity

// Insurance questions and answers; shows its title.
class InsuranceQuestionActivity : AppCompatActivity()
