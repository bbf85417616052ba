package com.pelmetor.tvapp.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.fragments.show.ShowV3Fragment
import com.pelmetor.tvapp.models.errors.ComplianceError
import com.pelmetor.tvapp.models.errors.StreamError

/**
 * Shows a stream-limit error: the error message plus one row per occupation, giving its client and
 * work title. The Done button leaves the screen.
 */
class ComplianceErrorFragment : Fragment {
    private lateinit var tvStreaming: TextView
    private lateinit var tvService: TextView
    private lateinit var bDone: Button
    private lateinit var lvList: LinearLayout
    private var complianceError: StreamError<ComplianceError>? = null

    /**
     * After the system recreates the fragment it uses this constructor, so complianceError is null
     * and the fallback text shows.
     */
    constructor() : super()
    constructor(error: StreamError<ComplianceError>) {
        complianceError = error
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_compliance_error, null)
        getViews(view)
        setViews()
        return view
    }

    fun getViews(view: View) {
        bDone = view.findViewById<View>(R.id.bOk) as Button
        lvList = view.findViewById<View>(R.id.lvList) as LinearLayout
        tvService = view.findViewById(R.id.tvService) as TextView
        tvStreaming = view.findViewById(R.id.tvStreaming) as TextView
    }

    fun setViews() {
        bDone.setOnClickListener {
            goBack()
        }
        // Without an error, a fixed message is shown and the streaming label is hidden; INVISIBLE
        // still keeps its space in the layout.
        if (complianceError != null) {
            tvService.text = complianceError?.error?.message
        } else {
            tvService.text = "Your account has too many streams playing at once."
            tvStreaming.visibility = View.INVISIBLE
        }
        // A null occupation list adds no rows.
        complianceError?.error?.occupation?.let { occupations ->
            var first = true
            for (occupation in occupations) {
                val rowView = layoutInflater.inflate(R.layout.row_compliance_error, null)
                (rowView.findViewById<View>(R.id.tvDevice) as TextView).text = occupation.client
                (rowView.findViewById<View>(R.id.tvStream) as TextView).text = occupation.workTitle
                // The first row keeps its default params. Each later row gets an 8 px top margin,
                // so three rows have two gaps.
                if (!first) {
                    val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.topMargin = 8
                    rowView.layoutParams = params
                }
                lvList.addView(rowView)
                first = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume, focus goes to Done so the remote lands on it.
        bDone.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    private fun goBack() {
        if (isAdded && context != null) {
            // popBackStack is queued, not run at once.
            requireActivity().supportFragmentManager.popBackStack()
                val firstFragment = requireActivity().supportFragmentManager.fragments[0]
                // When the first fragment in the manager is ShowV3Fragment, its focus watcher is
                // restored.
                if (firstFragment is ShowV3Fragment) {
                    firstFragment.addFocusWatcher()
                }
        }
        // Inside the player activity, back is also passed to the activity.
        if (requireActivity() is ValsaFenActivity) {
            requireActivity().onBackPressed()
        }
    }

    companion object {
        private const val TAG = "MoreFragment"
    }
}
