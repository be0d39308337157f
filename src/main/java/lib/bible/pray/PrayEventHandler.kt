/*
 * Turns the pray screen's view-model events into actions on its PrayActivity. A date event only
 * stores the date string. Delivery, ad and finish events each build a button label and an ad key,
 * then pick one outcome in a fixed order: the saved only_rectangle flag plays a Lottie animation
 * and finishes; the activity's afterAd flag shows the repeat-box native ad; fromBox closes the
 * screen or reloads the prayer; otherwise the subject-specific native ad is shown with the label.
 * Quran mode swaps the pigeon or pray animation for a start-and-repeat Quran pair. The handler
 * keeps no state of its own and works only through the activity's view model, flags and display
 * methods.
 */
package lib.bible.pray

import lib.bible.R
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.AdsConst
import lib.page.core.AppSettingsHolder
import lib.page.core.PrefUtil
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

/**
 * Holds nothing but the activity reference. Every branch reads that activity's view model and
 * flags, and calls its finish, ad and animation methods.
 */
internal class PrayEventHandler(private val activity: PrayActivity) {
    /**
     * Dispatches on the event subclass. The date case returns early, and the other three are
     * exclusive else-if branches. An event matching none of them does nothing.
     */
    fun handle(event: PrayViewModel.Event) {
        if (event is PrayViewModel.Event.DateEvent) {
            // Only the view model's date string changes. The return keeps any animation, ad or
            // finish from following.
            activity.viewModel.dateStr = event.date
            return
        }
        if (event is PrayViewModel.Event.DeliveryEvent) {
            // Types "2" and "3" take the done button text. Every other type takes the pigeon text.
            val source =
                    if (event.type.equals("3") || event.type.equals("2")) {
                        R.string.btn_pray_done
                    } else {
                        R.string.btn_pray_pigeon
                    }
            var label: String = activity.getResources().getString(source)
            // The verse count is appended on a second line only when it is positive, so a count of
            // zero leaves a one-line label. For example, type "2" with verseCount 3 gives the done
            // text, a newline, then txt_read_verse formatted with "3".
            if (activity.viewModel.verseCount > 0) {
                label += "\n" + activity.getString(R.string.txt_read_verse, activity.viewModel.verseCount.toString())
            }
            val adKey: String
            val marker = "cck"
            var suffix: String
            // the ad key only gets the marker suffix when the saved value matches
            if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) != BibleSelectActivity.cckValue) {
                suffix = ""
            } else {
                suffix = marker
            }
            // For example, subjectCode 7 gives "delivery_pray_7" without the marker and
            // "delivery_pray_7_cck" with it. This key names the native ad shown in the default
            // branch below.
            if (suffix.isBlank()) {
                adKey = "delivery_pray_${event.subjectCode}"
            } else {
                adKey = "delivery_pray_${event.subjectCode}_$suffix"
            }
            // The Quran skip animations are used only in Quran mode.
            if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) {
                // only_rectangle is checked first, so when it is set it overrides afterAd and
                // fromBox. This path passes the fixed type string skip_quran, where the other
                // branches pass event.type.
                if (PrefUtil.getBoolean("only_rectangle", false)) {
                    activity.completeLottieAndFinish(
                            "skip_quran", label, R.raw.quran_skip_start,
                            R.raw.quran_skip_repeat
                    )
                } else if (activity.afterAd) {
                    // The repeat-box ad is shown with an empty text rather than the label.
                    // DeliveryAfterAdCallback takes over when it ends.
                    activity.showNativeAd(
                            AdsConst.DELIVERY_BOX_AGAIN,
                            R.raw.quran_skip_start,
                            R.raw.quran_skip_repeat,
                            "",
                            onFinish = DeliveryAfterAdCallback(activity)
                    )
                } else if (activity.fromBox) {
                    // When coming from the box, an icon ad closes the screen at once. Otherwise
                    // the prayer is reloaded and the activity stays open.
                    if (activity.isIconAd) {
                        activity.finish()
                    } else {
                        activity.viewModel.loadPray()
                    }
                } else {
                    // Default path: the subject-specific ad, shown with the label and followed by
                    // DeliveryAdCallback.
                    activity.showNativeAd(
                            adKey,
                            R.raw.quran_skip_start,
                            R.raw.quran_skip_repeat,
                            label,
                            onFinish = DeliveryAdCallback(activity)
                    )
                }
            } else if (PrefUtil.getBoolean("only_rectangle", false)) {
                // Outside Quran mode the same four-way order runs with the single delivery_pigeon
                // animation and no repeat animation.
                activity.completeLottieAndFinish("", label, R.raw.delivery_pigeon)
            } else if (activity.afterAd) {
                activity.showNativeAd(
                        AdsConst.DELIVERY_BOX_AGAIN,
                        R.raw.delivery_pigeon,
                        text = "",
                        onFinish = DeliveryAfterAdCallback(activity)
                )
            } else if (activity.fromBox) {
                if (activity.isIconAd) {
                    activity.finish()
                } else {
                    activity.viewModel.loadPray()
                }
            } else {
                activity.showNativeAd(
                        adKey,
                        R.raw.delivery_pigeon,
                        text = label,
                        onFinish = DeliveryAdCallback(activity)
                )
            }
        } else if (event is PrayViewModel.Event.AdEvent) {
            CLog.d("GHLEE", "PrayViewModel.Event.AdEvent")
            // Unlike the delivery branch, the animation here also depends on the type: "2" and "3"
            // play delivery_pray, and all others play delivery_pigeon.
            val animationRes =
                    if (event.type.equals("3") || event.type.equals("2")) {
                        R.raw.delivery_pray
                    } else {
                        R.raw.delivery_pigeon
                    }

            var label: String
            val source: Int
            // This is the same type rule as for the animation, written as a negation: anything
            // other than "2" or "3" gets the pigeon text.
            if (!event.type.equals("3") && !event.type.equals(
                            "2"
                    )
            ) {
                source = R.string.btn_pray_pigeon
            } else {
                source = R.string.btn_pray_done
            }
            label = activity.getResources().getString(source)
            if (activity.viewModel.verseCount > 0) {
                label += "\n" + activity.getString(R.string.txt_read_verse, activity.viewModel.verseCount.toString())
            }
            val adKey: String
            val marker = "cck"
            var suffix: String
            if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) != BibleSelectActivity.cckValue) {
                suffix = ""
            } else {
                suffix = marker
            }
            if (suffix.isBlank()) {
                adKey = "delivery_pray_${event.subjectCode}"
            } else {
                adKey = "delivery_pray_${event.subjectCode}_$suffix"
            }
            // Quran mode comes from the activity flag. The start/repeat pair depends on isSkip:
            // the skip animations when it is true, the complete animations otherwise.
            if (activity.isQuran) {
                val startLottie: Int
                val repeatLottie: Int
                if (event.isSkip) {
                    startLottie = R.raw.quran_skip_start
                    repeatLottie = R.raw.quran_skip_repeat
                } else {
                    startLottie = R.raw.quran_complete_start
                    repeatLottie = R.raw.quran_complete_repeat
                }
                if (PrefUtil.getBoolean("only_rectangle", false)) {
                    // event.type is passed through to completeLottieAndFinish, where the delivery
                    // branch passed a fixed value.
                    activity.completeLottieAndFinish(event.type, label, startLottie, repeatLottie)
                } else if (activity.afterAd) {
                    // The repeat-box ad ends in FinishAfterAdCallback rather than the delivery
                    // variant, so completion of this event is handled differently.
                    activity.showNativeAd(
                            AdsConst.DELIVERY_BOX_AGAIN,
                            R.raw.delivery_pigeon,
                            text = "",
                            onFinish = FinishAfterAdCallback(activity)
                    )
                } else if (activity.fromBox) {
                    // From the box, both cases end by finishing the activity. An icon ad first
                    // logs the icon_finish event for the subject code, while a non-icon one first
                    // asks the view model to reload the prayer.
                    if (activity.isIconAd) {
                        EventLogger.sendEventLog("delivery_${event.subjectCode}_icon_finish")
                    } else {
                        activity.viewModel.loadPray()
                    }
                    activity.finish()
                } else {
                    activity.showNativeAd(
                            adKey,
                            animationRes,
                            text = label,
                            onFinish = FinishAdCallback(activity)
                    )
                }
            } else {
                // Outside Quran mode the order is the same, with the single type-based animation
                // and no repeat animation.
                if (PrefUtil.getBoolean("only_rectangle", false)) {
                    activity.completeLottieAndFinish(event.type, label, animationRes)
                } else if (activity.afterAd) {
                    activity.showNativeAd(
                            AdsConst.DELIVERY_BOX_AGAIN,
                            R.raw.delivery_pigeon,
                            text = "",
                            onFinish = FinishAfterAdCallback(activity)
                    )
                } else if (activity.fromBox) {
                    if (activity.isIconAd) {
                        EventLogger.sendEventLog("delivery_${event.subjectCode}_icon_finish")
                    } else {
                        activity.viewModel.loadPray()
                    }
                    activity.finish()
                    return
                } else {
                    activity.showNativeAd(
                            adKey,
                            animationRes,
                            text = label,
                            onFinish = FinishAdCallback(
                                                  activity
                                          )
                    )
                }
            }
        } else if (event is PrayViewModel.Event.FinishEvent) {
            CLog.d("GHLEE", "PrayViewModel.Event.FinishEvent")
            CLog.d("FinishEvent subjectCode : " + event.subjectCode)
            // A complete event shows the closing animation or ad and then logs the finish event.
            // An incomplete one logs the same event and closes the screen at once.
            if (event.isComplete) {
                if (activity.isQuran) {
                    val startLottie = if (event.type.equals(
                                    "3"
                            ) || event.type.equals("2")
                    ) {
                        R.raw.quran_complete_start
                    } else {
                        R.raw.quran_complete_start
                    }
                    // The label follows the same rule as the other branches: the done text for
                    // types "2" and "3", and the pigeon text otherwise, plus the verse line when
                    // the count is positive.
                    val source =
                            if (event.type.equals("3") || event.type.equals(
                                            "2"
                                    )
                            ) {
                                R.string.btn_pray_done
                            } else {
                                R.string.btn_pray_pigeon
                            }
                    var label: String = activity.getResources().getString(source)
                    if (activity.viewModel.verseCount > 0) {
                        label += "\n" + activity.getString(
                                R.string.txt_read_verse,
                                activity.viewModel.verseCount.toString()
                        )
                    }
                    val adKey: String
                    val marker = "cck"
                    var suffix: String
                    if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) != BibleSelectActivity.cckValue) {
                        suffix = ""
                    } else {
                        suffix = marker
                    }
                    if (suffix.isBlank()) {
                        adKey = "delivery_pray_${event.subjectCode}"
                    } else {
                        adKey = "delivery_pray_${event.subjectCode}_$suffix"
                    }
                    // These branches pass quran_complete_repeat as the second animation, so the
                    // repeat half never depends on the type.
                    if (PrefUtil.getBoolean("only_rectangle", false)) {
                        activity.completeLottieAndFinish(
                                event.type, label, startLottie,
                                R.raw.quran_complete_repeat
                        )
                    } else if (activity.afterAd) {
                        activity.showNativeAd(
                                AdsConst.DELIVERY_BOX_AGAIN,
                                startLottie,
                                R.raw.quran_complete_repeat,
                                "",
                                onFinish = FinishAfterAdCallback(activity)
                        )
                    } else if (activity.fromBox) {
                        // From the box the screen simply closes, with no reload and no icon-ad
                        // check, unlike the delivery and ad branches.
                        activity.finish()
                    } else {
                        activity.showNativeAd(
                                adKey,
                                startLottie,
                                R.raw.quran_complete_repeat,
                                label,
                                onFinish = FinishAdCallback(activity)
                        )
                    }
                } else {
                    // Both the animation and the button text are chosen from the same type test:
                    // "2" and "3" give delivery_pray and the done text, and anything else gives
                    // delivery_pigeon and the pigeon text.
                    val animationRes: Int
                    val source: Int
                    if (event.type.equals("3") || event.type.equals(
                                    "2"
                            )
                    ) {
                        animationRes = R.raw.delivery_pray
                    } else {
                        animationRes = R.raw.delivery_pigeon
                    }
                    if (event.type.equals("3") || event.type.equals(
                                    "2"
                            )
                    ) {
                        source = R.string.btn_pray_done
                    } else {
                        source = R.string.btn_pray_pigeon
                    }

                    var label: String = activity.getResources().getString(source)
                    if (activity.viewModel.verseCount > 0) {
                        label += "\n" + activity.getString(
                                R.string.txt_read_verse,
                                activity.viewModel.verseCount.toString()
                        )
                    }
                    val adKey: String
                    val marker = "cck"
                    var suffix: String
                    if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) != BibleSelectActivity.cckValue) {
                        suffix = ""
                    } else {
                        suffix = marker
                    }
                    if (suffix.isBlank()) {
                        adKey = "delivery_pray_${event.subjectCode}"
                    } else {
                        adKey = "delivery_pray_${event.subjectCode}_$suffix"
                    }
                    if (PrefUtil.getBoolean("only_rectangle", false)) {
                        activity.completeLottieAndFinish(event.type, label, animationRes)
                    } else if (activity.afterAd) {
                        // The repeat-box ad keeps the type-based animation but shows an empty
                        // text. FinishAfterAdCallback takes over when it ends.
                        activity.showNativeAd(
                                AdsConst.DELIVERY_BOX_AGAIN,
                                animationRes,
                                text = "",
                                onFinish = FinishAfterAdCallback(activity)
                        )
                    } else if (activity.fromBox) {
                        activity.finish()
                    } else {
                        activity.showNativeAd(
                                adKey,
                                animationRes,
                                text = label,
                                onFinish = FinishAdCallback(
                                                      activity
                                              )
                        )
                    }
                }
                // This is logged after whichever branch ran, including paths that already called
                // finish or only started an ad. So every complete event sends it once from here.
                EventLogger.sendEventLog("delivery_${event.subjectCode}_finish")
            } else {
                // Incomplete finish events skip the label, animation and ad entirely.
                EventLogger.sendEventLog("delivery_${event.subjectCode}_finish")
                activity.finish()
            }
        }
    }
}
