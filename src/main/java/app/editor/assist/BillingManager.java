/*
 * Wraps Google Play Billing for one consumable in-app product, "coffee_1". initialize builds the
 * client and connects. Once connected, it fetches that product's details into productDetails and
 * consumes any earlier unconsumed purchases of it. launchPurchaseFlow can open the purchase screen
 * only after that fetch has stored productDetails, so it must follow initialize and a finished
 * connection. New purchases arrive through the PurchasesUpdatedListener, which reports each
 * purchase's product IDs to the optional PurchaseListener and then consumes the coffee_1 ones.
 */
package app.editor.assist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private BillingClient billingClient;
    /**
     * Set only from the product-details callback when the returned ID equals coffee_1; it stays
     * null until that query succeeds, and while it is null launchPurchaseFlow does nothing.
     */
    private ProductDetails productDetails;
    private static BillingManager instance;
    /**
     * Optional and may be null; purchase updates are still consumed when it is null, but no caller
     * is told about them.
     */
    private PurchaseListener listener;

    /**
     * Creates the instance lazily on first call; later calls return the same object, so the client
     * and product details persist across activities.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    // 启动购买流程
    public void launchPurchaseFlow(Activity activity) {
        // 检查 productDetails 是否为空
        if (productDetails != null) {
            // A single-entry list, so the flow buys exactly the one stored product; if the details
            // were never loaded, the whole method is silently a no-op.
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)  // 传递正确的 ProductDetails 对象
                            .build()
            );

            // 创建购买参数
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // 启动购买流程
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

    // 初始化 BillingClient
    public void initialize(Context context) {
        // A repeat call replaces the earlier client; the listener below receives every result of
        // purchase flows started through this client.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // A canceled or failed flow or a null list is ignored; otherwise each
                        // purchase's product IDs go to the listener before any consume, for
                        // whatever product and purchase state the result carries.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                List<String> skus = purchase.getProducts();
                                if (listener != null) {
                                    listener.onPurchasesUpdated(skus);
                                }
                                // Only purchases that list coffee_1 are consumed so the product
                                // can be bought again; other products are reported but left as
                                // they are.
                                for (int i = 0; i < skus.size(); i++) {
                                    if (TextUtils.equals(skus.get(i), "coffee_1")) {
                                        acknowledgePurchase(purchase);
                                    }
                                }
                            }
                        }
                    }
                }).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup does not return OK, nothing is queried, so productDetails stays null
                // and old purchases stay unconsumed until initialize runs again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                    skuList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("coffee_1")
                            .setProductType("inapp")
                            .build());
                    QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder().setProductList(skuList);
                    // This query and the purchase query below both start right after setup, and
                    // their callbacks can arrive in either order.
                    billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Scans the returned list for coffee_1 and stores the match; if
                                // nothing matches, productDetails keeps its previous value.
                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                    ProductDetails productDetail = skuDetailsList.get(i);
                                    if (TextUtils.equals(productDetail.getProductId(), "coffee_1")) {
                                        productDetails = productDetail;
                                        Objects.toString(productDetails);
                                    }
                                }
                            }
                        }
                    });

                    // Catches up on coffee_1 purchases still owned from earlier, for example ones
                    // whose consume never finished, and consumes them; unlike the update listener,
                    // this path does not notify PurchaseListener.
                    QueryPurchasesParams.Builder queryPurchaseBuilder = QueryPurchasesParams.newBuilder();
                    queryPurchaseBuilder.setProductType("inapp");
                    billingClient.queryPurchasesAsync(queryPurchaseBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult,
                                                             List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (int i = 0; i < list.size(); i++) {
                                    Purchase purchase = list.get(i);
                                    List<String> skus = purchase.getProducts();
                                    for (int j = 0; j < skus.size(); j++) {
                                        if (TextUtils.equals(skus.get(j), "coffee_1")) {
                                            acknowledgePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Consumes rather than acknowledges: consumeAsync marks the purchase as used up, which lets
     * the same one-time product be bought again.
     */
    private void acknowledgePurchase(Purchase purchase) {
        ConsumeParams acknowledgePurchaseParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Failures are not retried here; a purchase left unconsumed is picked up by the purchase
        // query the next time initialize connects.
        billingClient.consumeAsync(acknowledgePurchaseParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // 根据返回的结果判断是否消费成功
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 消费成功
                    List<String> skus = purchase.getProducts();
                    String joinedSkus = TextUtils.join(",", skus);
                }
            }
        });
    }

    /**
     * Receives the product IDs of one purchase per call, so a single update holding several
     * purchases produces several calls.
     */
    public interface PurchaseListener {
        void onPurchasesUpdated(List<String> consumableProducts);
    }
}
