/*
 * Builds an ad page whose whole view is one center-cropped image. The ad is stored in the
 * fragment's arguments as a Serializable, so the page can rebuild its view from the arguments
 * alone. A tap is handed to ClickDispatcher together with the ad, this fragment and the image.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.listeners2.ClickDispatcher
import com.norlevel.agent.models.AdsItem
import com.norlevel.agent.utils.loadImageWithDefaults

/**
 * One page of the dashboard's ads pager: the ad's first image; a tap opens the ad's link.
 */
class AdFragment : Fragment() {

    companion object {
        private const val ARG_AD = "ad"

        @JvmStatic
        fun newInstance(item: AdsItem) = AdFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_AD, item) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val item = requireArguments().getSerializable(ARG_AD) as AdsItem
        val image = ImageView(inflater.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // An ad with no image links passes null to the loader.
        image.loadImageWithDefaults(item.imageLinks.firstOrNull())
        image.setOnClickListener(ClickDispatcher(item, this, image))
        return image
    }
}
