/*
 * Binds a list of profiles to rows, each holding two layouts with the same avatar and name: a
 * plain one and a selected one. Focus decides which layout shows, and a click passes that row's
 * profile to the listener.
 */
package com.pelmetor.tvapp.fragments.profile

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.models.Profile

class SelectProfileAdapter(

  val context: Context,
  val values: List<Profile>,
  val listener: (Profile) -> Unit

  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return ProfileViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.row_new_profile, parent, false)
    )
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    val item = values[position]
    (holder as ProfileViewHolder).bind(item)

    // Row 0 asks for focus each time it is bound, so focus starts on the first profile and is
    // taken back whenever that row is bound again.
    if (position == 0) {
      holder.itemView.requestFocus()
    }
    // The listener is set again on every bind, so a recycled row reports the profile it now shows.
    holder.itemView.setOnClickListener { listener.invoke(item) }
  }

  override fun getItemCount(): Int {
    return values.size
  }

  class ProfileViewHolder(
    view: View

  ) : RecyclerView.ViewHolder(view) {


    private var tvName: TextView = itemView.findViewById(R.id.tvProfileName)
    private var ivProfile: ImageView = itemView.findViewById(R.id.ivProfileImage)
    private var tvSelectedName: TextView = itemView.findViewById(R.id.tvSelectedProfileName)
    private var ivSelectedProfile: ImageView =
      itemView.findViewById(R.id.ivSelectedProfileImage)
    private var llProfile: LinearLayout = itemView.findViewById(R.id.llProfile)
    private var llSelectedProfile: LinearLayout =
      itemView.findViewById(R.id.llSelectedProfile)

    fun bind(item: Profile) {
      // The layout is matched to the current focus before the listener is added, since a reused
      // view may already hold focus.
      checkFocus(itemView.isFocused)
      itemView.setOnFocusChangeListener { _, hasFocus ->
        checkFocus(hasFocus)
      }
      // The avatar goes into both images, so switching layouts on focus needs no reload, and the
      // transparent placeholder leaves the slot empty while it loads.
      Glide.with(itemView)
        .load(item.avatar)
        .placeholder(ColorDrawable(Color.TRANSPARENT))
        .centerInside()
        .into(ivProfile)
      Glide.with(itemView)
        .load(item.avatar)
        .placeholder(ColorDrawable(Color.TRANSPARENT))
        .centerInside()
        .into(ivSelectedProfile)
      tvName.text = item.name
      tvSelectedName.text = item.name
    }

    /**
     * Exactly one of the two layouts is visible at a time, and GONE takes the hidden one out of
     * the layout.
     */
    private fun checkFocus(hasFocus: Boolean) {
      if (hasFocus) {
        llSelectedProfile.visibility = View.VISIBLE
        llProfile.visibility = View.GONE
      } else {
        llSelectedProfile.visibility = View.GONE
        llProfile.visibility = View.VISIBLE
      }
    }
  }

}
