package androidx.databinding

/** Written by the data-binding generator in other builds; DataBindingUtil's signatures name it. */
interface DataBindingComponent
