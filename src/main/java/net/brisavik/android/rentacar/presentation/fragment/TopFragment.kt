package net.brisavik.android.rentacar.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.coupon.list.BaseFragment
import net.brisavik.android.rentacar.R

/**
 * The rent-a-car top screen (destination topFragment), reached from InitialFragment once the
 * masters are ready. Written from its callers: BaseFragment tells it apart by type.
 */
class TopFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.jalan_rentacar_fragment_top, container, false)
}
