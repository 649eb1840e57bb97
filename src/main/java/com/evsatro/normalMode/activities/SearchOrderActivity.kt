package com.evsatro.normalMode.activities

import androidx.appcompat.app.AppCompatActivity

// Opened from the my-orders tab; shows its title.
class SearchOrderActivity : AppCompatActivity()
