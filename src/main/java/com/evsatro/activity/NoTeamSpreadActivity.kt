package com.evsatro.activity

import androidx.appcompat.app.AppCompatActivity

// Opened for a courier without a team who came by a spread link; shows its title.
class NoTeamSpreadActivity : AppCompatActivity()
