/*
 * Mutable record of one milk sale: customer name, date, time, milk type, quantity, per-unit rate
 * and a total, with amounts as Double.
 */
package com.mitetra.android.dailyexpenses.model

class MilkCustomerDataModel {

    var total:Double = 0.0
    var rate:Double = 0.0
    var quantity:Double = 0.0
    var name:String = ""
    var type:String = ""
    var date:String = ""
    var time:String = ""
    var id:Int = 0

    constructor()

    /**
     * Sets every field except total, which stays 0.0 until a caller assigns it; milk_type is
     * stored in type.
     */
    constructor(id:Int,name:String, date:String, time:String, milk_type:String, quantity:Double, rate:Double){
        type = milk_type
        this.date = date
        this.quantity = quantity
        this.time = time
        this.name = name
        this.id = id
        this.rate = rate
    }
}
