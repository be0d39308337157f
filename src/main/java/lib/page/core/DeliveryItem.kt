package lib.page.core

/** One waiting delivery: its content row (column -> value, e.g. "category_code"). */
data class DeliveryItem(val fields: Map<String, String>?)
