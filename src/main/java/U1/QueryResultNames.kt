package U1

import com.android.billingclient.api.ProductDetails

/** QueryProductDetailsResult's product list under its shrunk name. */
val k_2.p: List<ProductDetails> get() = productDetailsList
