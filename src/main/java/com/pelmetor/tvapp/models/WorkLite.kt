/*
 * Holds a compact work record that Gson fills from JSON, mapping snake_case keys through
 * SerializedName; every field has a default, and the work's offers arrive as a list of the nested
 * Offer type.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

@Deprecated("")
data class WorkLite(var id:Int=0,
                    var inspiring:String	=	"",
                    @SerializedName("is_censored")var isCensored: Boolean		=	false,
                    @SerializedName("is_disabled")var isDisabled: Boolean		=	false,
                    @SerializedName("mpaa_rating")var mpaaRating	:String	=	"",
                    var name:String	=	"",
                    @SerializedName("offerable_catalog_ids")var offerableCatalogIds:List<String>	=	listOf(),
                    var offers:List<Offer>	=	listOf(),
                    var popularity	:String	=	"",
                    var poster:String	=	"",
                    var slug		:String	=	"",
                    @SerializedName("tag_count")var tagCount:	Int=	0,
                    var trending	:String	=	"",
                    var type	:String	=	"",
                    ) {
    /**
     * Each offer links a string catalog id back to its work through workId; like the outer class,
     * every field defaults to zero or empty.
     */
    data class Offer(@SerializedName("catalog_id")var catalogId:String		=	"",
                     var id:Int=	0,
                     @SerializedName("max_format")var maxFormat:String		=	"",
                     var type:	String=	"",
                     @SerializedName("work_id")var workId:	Int=0	)

}
