/*
 * Interface for any type that exposes a kotlinx serialization descriptor.
 */
package lib.page.core

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Holds a descriptor.
 */
interface DescriptorHolder {
    val descriptor: SerialDescriptor
}
