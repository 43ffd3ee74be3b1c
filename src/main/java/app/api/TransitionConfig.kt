/*
 * Chooses the transition a caller starts with. The builder defaults to TransitionTop, and calling
 * useReservationList before build swaps it for TransitionReservationList.
 */
package app.api

import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig
import net.brisavik.android.rentacar.domain.vo.transition.TransitionReservationList
import net.brisavik.android.rentacar.domain.vo.transition.TransitionTop

class TransitionConfig(
    val transition: BaseTransitionConfig
) {
    class TransitionConfigBuilder {
        private var transition: BaseTransitionConfig = TransitionTop()

        fun build(): TransitionConfig {
            return TransitionConfig(
                transition = transition
            )
        }

        /**
         * Calling this more than once has the same effect as calling it once.
         */
        fun useReservationList(): TransitionConfigBuilder {
            this.transition = TransitionReservationList()
            return this
        }
    }
}
