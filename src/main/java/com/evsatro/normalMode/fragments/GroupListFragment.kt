package com.evsatro.normalMode.fragments

// 群抢单: the team's orders open to every courier (type 1), listed like the others.
class GroupListFragment : OrdersFragment()
