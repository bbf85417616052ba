/*
 * Tracks a viewer's position in a work, with current and runTime in seconds, and turns the time
 * remaining into a short hours-and-minutes label.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class WorkLocation(@SerializedName("catalog_work_id")var catalogWorkId:Int	=	0,
                        var current:Float	=	0F,
                        var id:	Int =	0,
                        @SerializedName("is_reached_credits")var isReachedCredits:Boolean	=	false,
                        @SerializedName("run_time")var runTime:Float	=	0F,
                        @SerializedName("work_id")var workId:Int=	0)
{
    fun timeLeftString():String{
        val timeLeft=((runTime-current)/60).toInt() //in minutes

        var strResult=""

        var hours=0
        var mins=0

        // Example: runTime 5400 and current 1200 leave 70 minutes, giving hours 1, mins 10 and the
        // label 1h 10m.
        if(timeLeft>=60){
            hours=timeLeft/60
        }
        mins=timeLeft-(hours*60)

        if(hours>0){
            strResult += "${hours}h"
            if (mins>0){
                strResult+=" "
            }
        }
        strResult+="${mins}m"

        return strResult
    }

}
