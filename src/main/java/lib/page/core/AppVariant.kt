package lib.page.core

/** The variant of this build; the excluded variant gets no chapter summary or quiz. */
object AppVariant {
    /**
     * This is fixed to standard, so this build keeps the chapter summary and the quiz.
     */
    val code: String = VariantCodes.Type.standard
}

object VariantCodes {
    object Type {
        const val standard = "standard"
        const val excluded = "excluded"
    }
}
