/*
 * Mutable record of one tea sale, with the same shape as the milk record but integer amounts and
 * t_-prefixed field names.
 */
package com.mitetra.android.dailyexpenses.model

class TeaCustomerDataModel {

    var t_total:Int = 0
    var t_rate:Int = 0
    var t_quantity:Int = 0
    var t_name:String = ""
    var t_type:String = ""
    var t_date:String = ""
    var t_time:String = ""
    var t_id:Int = 0

    constructor()

    /**
     * Sets every field except t_total, which stays 0 until a caller assigns it.
     */
    constructor(id:Int,name:String, date:String, time:String, type:String, quantity:Int, rate:Int){
        t_type = type
        t_date = date
        t_quantity = quantity
        t_time = time
        t_name = name
        t_id = id
        t_rate = rate
    }
}
