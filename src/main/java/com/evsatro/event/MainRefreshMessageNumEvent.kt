package com.evsatro.event

// pos 0: the open-orders tab, 1: the my-orders tab
class MainRefreshMessageNumEvent(val pos: Int, val num: Int)
