package io.dcloud.H516ADA4C.view.guidepage;

import android.support.v7.widget.CardView;

/**
 * Interface for adapters that provide card views and their elevation factor.
 */
interface CardAdapter {

    /**
     * Implementations return the card at the given position, used together with getCount and the
     * elevation factor.
     */
    CardView getCardViewAt(int position);

    int getCount();

    int getMaxElevationFactor();

    void setMaxElevationFactor(int maxElevationFactor);

}
