/*
 * Drives the mall screen: it loads the purchasable SKU list, the remaining-time balance and the
 * signed-in account, and it runs a purchase through login, order creation and payment. Each public
 * entry point passes a callback to Repository or HmsHelper. The private result handlers then turn
 * result codes into LiveData updates, a one-shot message Event on failure and an analytics report.
 * Product loading needs an ability id. It is read from preferences under "abilityId", or fetched
 * first and then stored there. Built products are grouped by isProductType into productsByType and
 * also put into the shared product cache by product id.
 */
package com.huawei.hinote.common.mall.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.mall.hms.PayHandleResult;
import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.PayInfoBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityInfo;
import com.huawei.hinote.asr.mall.remote.connect.bean.UserSkuInfosBean;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.SpUtil;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.mall.bean.ProductPrice;
import com.huawei.hinote.common.mall.bean.ProductProperty;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.mall.helper.AsrMallHelper;
import com.huawei.hinote.common.mall.util.NotePadHiAnalyticsUtil;
import com.huawei.hinote.common.mall.util.ParseUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>功能描述: 数据操作方法类</p>
 */

public class AccountViewModel extends ViewModel {
    /**
     * User-facing text wrapped in Event, so an observer that receives the same LiveData value
     * again does not show it twice.
     */
    MutableLiveData<Event<String>> messageEvent = new MutableLiveData<>();

    /**
     * Key true holds products flagged as product type and key false holds the rest; a key is
     * absent when no product falls in that group.
     */
    MutableLiveData<Map<Boolean, List<NotePadProductInfo>>> productsByType = new MutableLiveData<>();

    /**
     * Replaced on each successful remain query; left untouched when the query fails or returns a
     * null list.
     */
    MutableLiveData<List<RemainTime>> remainTimes = new MutableLiveData<>();

    /**
     * Set only by the login started from login(); the login inside pay never writes it.
     */
    private final MediatorLiveData<Account> account = new MediatorLiveData<>();

    /**
     * Product the UI shows as selected; written only through refreshCurrentPrice.
     */
    private MutableLiveData<NotePadProductInfo> currentPrice = new MutableLiveData<>();

    private MediatorLiveData<Integer> statusCode = new MediatorLiveData<>();

    /**
     * Returns null when the map has no entry for the type; getProductsOfType turns that into an
     * empty list.
     */
    private static List<NotePadProductInfo> selectProductsOfType(boolean isProduct,
            final Map<Boolean, List<NotePadProductInfo>> productMap) {
        return productMap.get(isProduct);
    }

    /**
     * Success needs both code 0 and a non-null result, and then the balance is reloaded so the
     * bought time shows. Both outcomes are reported with status "01" or "02", and with 1 for
     * product-type items or 0 otherwise.
     */
    private void handlePayResult(final Context context, final NotePadProductInfo buyProduct,
            PayInfoBean payInfoBean, final int resultCode, final PayHandleResult payResult) {
        if (resultCode == 0 && payResult != null) {
            loadRemainTime(context);
            NotePadHiAnalyticsUtil.reportBuyGoods(
                    buyProduct.isProductType() ? 1 : 0, payInfoBean.getProductName(),
                "01", resultCode);

        } else {
            showBuyFailure();
            NotePadHiAnalyticsUtil.reportBuyGoods(
                    buyProduct.isProductType() ? 1 : 0,
                    payInfoBean.getProductName(),
                    "02",
                    resultCode
            );
        }
    }

    /**
     * On a non-zero code, productsByType keeps its old value while the server-failure tip is shown
     * and the product list endpoint is reported.
     */
    private void onProductListResult(Context context, int resultCode, List<UserSkuInfosBean> userSkuInfos) {
        if (resultCode == 0) {
            handleProducts(context, userSkuInfos);
        } else {
            messageEvent.setValue(
                    new Event<>(AppGlobalContext.getApplication().getString(R.string.server_failed_tips)));
            //加埋点
            NotePadHiAnalyticsUtil.reportServiceException(
                    0,
                    "product_list_url",
                    resultCode
            );
        }
    }

    /**
     * There are three outcomes. Data with code 0 is converted and published. A non-zero code shows
     * the tip and is reported. Code 0 with a null list is only logged, so observers see neither a
     * change nor a message.
     */
    private void onRemainListResult(int resultCode, List remainList) {
        if (resultCode == 0 && remainList != null) {
            Logger.logInfoFormatted("AccountViewModel", "load remainList success");
            remainTimes.setValue(AsrMallHelper.toRemainTimes(remainList));
        } else if (resultCode != 0) {
            messageEvent.setValue(new Event<>(ResourceUtils.getString(
                        AppGlobalContext.getApplication(), R.string.server_failed_tips)));
            //加埋点

            NotePadHiAnalyticsUtil.reportServiceException(
                    0,
                    "remaining_detail_url",
                    resultCode
            );
        } else {
            Logger.logInfoFormatted("AccountViewModel", "load remainList is null");
        }
    }

    /**
     * Failure is only logged: no message reaches the user and account keeps its previous value.
     */
    private void onLoginResult(int resultCode, Account resultAccount) {
        if (resultCode == 0 && resultAccount != null) {
            this.account.setValue(resultAccount);
            Logger.logDebugFormatted("AccountViewModel", "getAccessToken success");
        } else {
            Logger.logError("AccountViewModel", "login error: " + resultCode);
        }
    }

    /**
     * Last server step of a purchase. On success, handleProductOrder either refreshes data or
     * starts payment. On failure, the buy-failure message is shown and the order endpoint is
     * reported with type 1.
     */
    private void onOrderCreated(NotePadProductInfo currentProduct, Context context,
            int resultCode, HagResponseBean hagResponseBean) {
        if (resultCode == 0 && hagResponseBean != null) {
            Logger.logInfoFormatted("AccountViewModel",
                    "createProductOrder success, productId: " + currentProduct.getProductId());
            handleProductOrder(context, currentProduct, hagResponseBean);
        } else {
            Logger.logError("AccountViewModel", "createProductOrder error: " + resultCode);
            showBuyFailure();
            //加埋点
            NotePadHiAnalyticsUtil.reportServiceException(
                    1,
                    "product_order_create_url",
                    resultCode
            );
        }
    }

    /**
     * Callback of the login started by pay. The returned account authorizes createProductOrder,
     * with prevTag and nextTag passed on unchanged. A failed login ends the purchase with the
     * buy-failure message and no analytics report.
     */
    private void onPaymentInfoCreated(NotePadProductInfo currentProduct, Context context,
            String prevTag, String nextTag, int resultCode, Account resultAccount) {
        if (resultCode == 0 && resultAccount != null) {
            Logger.logInfoFormatted("AccountViewModel",
                    "createPaymentInfo success: productId: " + currentProduct.getProductId());
            Repository.getInstance().createProductOrder(context, resultAccount, prevTag, nextTag,
                    currentProduct, (createOrderResultCode, createOrderRsp) ->
                    onOrderCreated(currentProduct, context, createOrderResultCode, createOrderRsp));
        } else {
            Logger.logError("AccountViewModel",
                    "pay error: " + currentProduct);
            showBuyFailure();

        }
    }

    /**
     * The product time comes from the first member right, so the SKU must carry at least one. The
     * auto-renew state is also stored in the static map keyed by SKU id. When the SKU has no
     * rights list, the product is returned before price, name, duration and consume type are
     * filled in.
     */
    private NotePadProductInfo buildProductInfo(UserSkuInfosBean info,
            String abilityId) {
        UserSkuInfosBean.UserSkuInfoBean userSkuInfo = info.getUserSkuInfo();
        NotePadProductInfo product = new NotePadProductInfo();
        product.setProductId(userSkuInfo.getSkuId());
        product.setPriceGroupId(userSkuInfo.getPrice().getPriceGroupId());
        product.setAbilityId(abilityId);
        product.setProductTime(userSkuInfo.getMemberRights().get(0).getDuration());
        product.setRenewStatus(info.getAutoRenewState());

        NotePadProductInfo.getProductNameMap().put(userSkuInfo.getSkuId(), info.getAutoRenewState());
        if (userSkuInfo.getSkuRights() == null) {
            return product;
        }
        String rightId;
        Map<String, String> map = NotePadProductInfo.getRecognizeTextMap();
        for (UserSkuInfosBean.UserSkuInfoBean.SkuRightsBean rightsBean
                : userSkuInfo.getSkuRights()) {
            rightId = rightsBean.getRightId();
            // An id not found in the recognize-text map adds null to the privileges.
            product.getPrivileges().add(map.get(rightId));
        }
        return applyPriceInfo(userSkuInfo, product);
    }

    /**
     * Only the first price item is used. For example, original "12.00" against amount "6.00" marks
     * a sale with price type 2, while equal amounts give type 3. With no price items, the product
     * gets no price, name or duration details.
     */
    private NotePadProductInfo applyPriceInfo(
            UserSkuInfosBean.UserSkuInfoBean userSkuInfo, NotePadProductInfo product) {
        ProductPrice price = new ProductPrice();
        if (userSkuInfo.getPrice().getPriceItems().size() == 0) {
            Logger.logWarnWithTag("AccountViewModel", "priceItems size is 0");
            return product;
        }
        String originalAmount = userSkuInfo.getPrice().getPriceItems().get(0).getOriginalAmount();
        String amount = userSkuInfo.getPrice().getPriceItems().get(0).getAmount();
        if (ParseUtils.parseDouble(originalAmount, 0.0)
                > ParseUtils.parseDouble(amount,0.0)) {
            price.setSale(true);
            product.setPriceType(2);
        } else {
            price.setSale(false);
            product.setPriceType(3);
        }
        price.setOriginalPrice(originalAmount);
        price.setPrice(amount);
        product.setProductPrice(price);

        // The consume type is 1 for a zero amount and 0 otherwise. applyDurationInfo sets 4 for
        // the collector-edition SKU, and the pad-SKU check after it forces 5, so the order of
        // these steps decides the final value.
        product.setConsumeType(AsrMallHelper.isZeroPrice(amount) ? 1 : 0);
        applyDurationInfo(userSkuInfo, product);
        if (AsrAppUtils.isPadSkuForHinote(userSkuInfo.getSkuName())) {
            product.setConsumeType(5);
        }
        if (userSkuInfo.getMemberRights().size() == 0) {
            Logger.logWarnWithTag("AccountViewModel", "memberRights size is 0");

        }
        return product;
    }

    /**
     * Normalizes the subscription period before using it. A month count divisible by 12 becomes
     * years, so 24 MONTH gives 2 YEAR. 30 or 31 DAY becomes 1 MONTH, and every other value is kept
     * as is.
     */
    private void applyDurationInfo(UserSkuInfosBean.UserSkuInfoBean userSkuInfo,
            NotePadProductInfo product) {
        String unit = userSkuInfo.getSubscription().getSubDurationUnit();
        int num = userSkuInfo.getSubscription().getSubDuration();
        if ("MONTH".equals(unit) && num % 12 == 0) {
            num = num / 12;
            unit = "YEAR";
        }
        // 30 or 31 days count as one month
        if ("DAY".equals(unit) && (num == 30 || num == 31)) {
            num = 1;
            unit = "MONTH";
        }

        Context context = AppGlobalContext.getApplication();
        // Products that reach this step are non-product type, so they are grouped under key false
        // in productsByType.
        product.setProductType(false);
        int time = NumberUtils.parseIntOrZero(userSkuInfo.getMemberRights().get(0).getDuration());
        String amount = userSkuInfo.getPrice().getPriceItems().get(0).getAmount();
        //根据type来区分sku
        if (AsrAppUtils.isPadSkuForDby2(userSkuInfo.getSkuName())
                || AsrAppUtils.isPadSkuForHinote(userSkuInfo.getSkuName())) {
            // Both pad SKU kinds are named as an hour package. With time 5, the name is the
            // product_hour plural for 5, and the description adds the duration-package label in
            // parentheses.
            product.setProductName(ResourceUtils.getQuantityString(context, R.plurals.product_hour, time, time));
            product.setProductDesc(ResourceUtils.getQuantityString(context, R.plurals.product_hour, time, time) + " (" +
                    ResourceUtils.getString(context, R.string.duration_packege) + ")");
        } else if (TextUtils.equals(userSkuInfo.getSkuId(),
                "f6b6febe970747e4ae8208195eac8265#C#9c8cefaee5f74463b550825f19f8dd4d")) {
            // The collector-edition SKU gets consume type 4 and its own name and title strings
            // instead of the hour naming.
            applyCollectorEditionBenefit(context, product, time, num);
        } else {
            // Only the exact text "0.00" selects the obtain-time strings; an amount written as "0"
            // falls through to the hour-package naming.
            if ("0.00".equals(amount)) {
                product.setProductName(String.format(Locale.ROOT,
                        ResourceUtils.getString(context, R.string.product_obtain_time), time));
                product.setProductDesc(String.format(Locale.ROOT,
                        ResourceUtils.getString(context, R.string.product_obtain_time2), time));
            } else {
                product.setProductName(ResourceUtils.getQuantityString(context, R.plurals.product_hour, time, time));
                product.setProductDesc(ResourceUtils.getQuantityString(context, R.plurals.product_hour, time, time) + " (" +
                        ResourceUtils.getString(context, R.string.duration_packege) + ")");
            }
        }


        // The normalized num and unit feed both the validity text and the properties, so 12 MONTH
        // is shown and stored as 1 YEAR.
        product.setPriceGroupDesc(formatValidTime(context, num, unit));
        ProductProperty property = new ProductProperty();
        property.setValidityUnit(unit);
        property.setProductAmount(num);
        product.setProperties(property);
    }

    private void applyCollectorEditionBenefit(Context context, NotePadProductInfo product,
            int time, int num) {
        product.setConsumeType(4);
        product.setProductName(String.format(Locale.ROOT,
                ResourceUtils.getString(context, R.string.hinote_content_for_hmw_collector_edition_benefit),
                time));
        product.setProductDesc(String.format(Locale.ROOT,
                ResourceUtils.getString(context, R.string.hinote_title_for_hmw_collector_edition_benefit)));

    }

    /**
     * Path of loadProducts when no ability id is stored. onAbilityIdResult stores the id and then
     * requests the list.
     */
    private void getAbilityIdAndProduct(Context context) {
        Logger.logInfoFormatted("AccountViewModel",
                "getAbilityIdAndProduct");
        Repository.getInstance().getProductAbilityId(context,
                (resultCode, rsp) -> onAbilityIdResult(context, resultCode, rsp));
    }

    /**
     * YEAR uses the product_valid_time plural; every other unit, including MONTH and DAY, uses
     * product_valid_time2.
     */
    private String formatValidTime(Context context, int num, String unit) {
        if (TextUtils.equals(unit, "YEAR")) {
            return ResourceUtils.getQuantityString(context, R.plurals.product_valid_time, num, num);
        } else {
            return ResourceUtils.getQuantityString(context, R.plurals.product_valid_time2, num, num);
        }
    }

    private void showBuyFailure() {
        messageEvent.setValue(
                new Event<>(AppGlobalContext.getApplication().getString(R.string.buy_product_fail)));
    }

    /**
     * The checks run in order. A response without result intents or abilities is only logged. A
     * limited-type product needs no payment, so the remaining time and the product list are
     * reloaded, even when no commands are present. An empty or missing command list shows the
     * buy-failure message. Otherwise the pay info of the first command body goes to HmsHelper.pay,
     * whose callback is handlePayResult.
     */
    private void handleProductOrder(final Context context,
            final NotePadProductInfo currentProduct, HagResponseBean orderInfo) {
        if (orderInfo == null || CollectionUtils.isEmpty(orderInfo.getResultIntents())
                || CollectionUtils.isEmpty(orderInfo.getResultIntents().get(0).getAbilities())) {
            Logger.logError("AccountViewModel", "handleProductOrder: orderInfo is error.");
        } else if (currentProduct.isLimitedType()) {
            Logger.logInfoFormatted("AccountViewModel",
                    "handleProductOrder: add remain for free product.");
            loadRemainTime(context);
            loadProducts(context);
        } else if (orderInfo.getResultIntents().get(0).getAbilities().get(0).getCommands() == null
                || orderInfo.getResultIntents().get(0).getAbilities().get(0).getCommands().size() == 0) {
            Logger.logWarnWithTag("AccountViewModel", "getCommands result is error");
            showBuyFailure();
        } else {
            PayInfoBean payInfoBean = orderInfo.getResultIntents().get(0)
                    .getAbilities().get(0).getCommands().get(0).getBody()
                    .getPayInfo();
            // A null pay info ends the purchase with only a log; the user gets no failure message.
            if (payInfoBean == null) {
                Logger.logError("AccountViewModel", "handleProductOrder payInfoBean is null");
                return;
            }
            HmsHelper.getInstance().pay(payInfoBean, currentProduct.isProductType(),
                    (code, result) ->
                            handlePayResult(context, currentProduct, payInfoBean, code, result));
        }
    }

    /**
     * Works like onProductListResult, but the failure report carries abilityIdCode, the code of
     * the ability-id query that led here.
     */
    private void onAbilityProductListResult(Context context, int abilityIdCode, int resultCode
            , List<UserSkuInfosBean> userSkuInfos) {
        if (resultCode == 0) {
            handleProducts(context, userSkuInfos);
        } else {
            messageEvent.setValue(
                    new Event<>(ResourceUtils.getString(AppGlobalContext.getApplication(),
                            R.string.server_failed_tips)));
            //加埋点
            NotePadHiAnalyticsUtil.reportServiceException(0, "product_list_url", abilityIdCode);
        }
    }

    /**
     * The id is taken from the first candidate ability. A null response, an empty list or a
     * missing ability gives "", which ends the load silently. A found id is stored before the list
     * request, so later loadProducts calls skip this query.
     */
    private void onAbilityIdResult(Context context, int resultCode, ProductAbilityInfo rsp) {
        if (resultCode != 0) {
            messageEvent.setValue(
                    new Event<>(ResourceUtils.getString(AppGlobalContext.getApplication(), R.string.server_failed_tips)));
            //加埋点
            NotePadHiAnalyticsUtil.reportServiceException(
                    0,
                    "query_ability_id_url",
                    resultCode
            );
            return;
        }
        String abilityId = Optional.ofNullable(rsp)
            .map(ProductAbilityInfo::getCandidateAbilityDetailList)
            .map(Collection::stream)
            .flatMap(Stream::findFirst)
            .map(ProductAbilityInfo.CandidateAbilityDetailListBean::getAbility)
            .map(ProductAbilityInfo.CandidateAbilityDetailListBean.AbilityBean::getAbilityId)
            .orElse("");
        if (TextUtils.isEmpty(abilityId)) {
            return;
        }

        SpUtil.putString(context, "abilityId", abilityId);
        Repository.getInstance().getProductList(context, abilityId,
            (responseCode, userSkuInfos) -> onAbilityProductListResult(context, resultCode, responseCode
                , userSkuInfos));
    }

    /**
     * Each purchase stage runs in the previous stage's callback: login, createProductOrder,
     * handleProductOrder, HmsHelper.pay, then handlePayResult. A null product is logged and
     * ignored.
     */
    public void pay(Context context, NotePadProductInfo currentProduct, String prevTag, String nextTag) {
        if (currentProduct == null) {
            Logger.logError("AccountViewModel", "pay productInfo is null");
            return;
        }
        Logger.logInfoFormatted("AccountViewModel",
                "pay productId: " + currentProduct.getProductId());
            HmsHelper.getInstance().login(context, false,
                    (resultCode, resultAccount) -> onPaymentInfoCreated(currentProduct, context, prevTag,
                            nextTag, resultCode, resultAccount));
    }

    /**
     * A stored ability id needs one request. Without one, the id is fetched first and the list is
     * requested from onAbilityIdResult.
     */
    public void loadProducts(Context context) {
        Logger.logInfoFormatted("AccountViewModel", "loadPrducts");
        String abilityId = SpUtil.getString(context, "abilityId", "");
        if (!TextUtils.isEmpty(abilityId)) {
            Repository.getInstance().getProductList(context, abilityId, (resultCode, productList) -> {
                onProductListResult(context, resultCode, productList);
            });
        } else {
            getAbilityIdAndProduct(context);
        }
    }

    /**
     * Also called after a successful payment and after ordering a limited-type product.
     */
    public void loadRemainTime(Context context) {
        Logger.logInfoFormatted("AccountViewModel", "loadRemainTime");
            Repository.getInstance().getRemain(context, (resultCode, remainList) -> {
                onRemainListResult(resultCode, remainList);
            });
    }

    /**
     * Unlike the login inside pay, a successful account from this call is published through
     * getAccount.
     */
    public void login(Context context) {
        Logger.logInfoFormatted("AccountViewModel", "login");
            HmsHelper.getInstance().login(context, true,
                    (resultCode, resultAccount) -> onLoginResult(resultCode, resultAccount));
    }

    public LiveData<Account> getAccount() {
        return account;
    }

    @NonNull
    public LiveData<NotePadProductInfo> getCurrentPrice() {
        return currentPrice;
    }


    @NonNull
    public LiveData<Map<Boolean, List<NotePadProductInfo>>> getProductsByType() {
        return productsByType;
    }

    /**
     * Never null: gives an empty list before products load or when the type has no entry.
     */
    @NonNull
    public List<NotePadProductInfo> getProductsOfType(boolean isProduct) {
        Logger.logInfoFormatted("AccountViewModel", "getProductsByType");
        return Optional.ofNullable(productsByType.getValue())
                .map(typeMap -> selectProductsOfType(isProduct, typeMap))
                .orElse(Collections.emptyList());
    }

    /**
     * LiveData.setValue must run on the main thread; the repository callbacks that call setValue
     * in this class carry the same rule.
     */
    public void refreshCurrentPrice(NotePadProductInfo noteProduct) {
        currentPrice.setValue(noteProduct);
    }

    /**
     * Every product gets the stored ability id, which is empty if none has been stored yet.
     */
    List<NotePadProductInfo> buildProductList(Context context, List<UserSkuInfosBean> userSkuInfos) {
        List<NotePadProductInfo> products = new ArrayList<>();
        String abilityId = SpUtil.getString(context, "abilityId", "");
        for (UserSkuInfosBean info : userSkuInfos) {
            products.add(buildProductInfo(info, abilityId));
        }
        return products;
    }

    @NonNull
    public LiveData<List<RemainTime>> getRemainTimes() {
        return remainTimes;
    }

    public LiveData<Event<String>> getMessageEvent() {
        return messageEvent;
    }

    /**
     * An empty list is logged and changes nothing. Otherwise, the "isHasFreeProduct" preference
     * records whether any product is limited type, then the grouping is published and the cache
     * filled.
     */
    void handleProducts(Context context, List<UserSkuInfosBean> userSkuInfos) {
        if (userSkuInfos.isEmpty()) {
            Logger.logError("AccountViewModel", "handleProducts -> userSkuInfos is empty");
            return;
        }
        Logger.logDebugFormatted("AccountViewModel", "handleProducts");
        List<NotePadProductInfo> products = buildProductList(context, userSkuInfos);
        boolean hasFreeProduct = false;
        for (NotePadProductInfo product : products) {
            if (product.isLimitedType()) {
                hasFreeProduct = true;
            }
        }
        SpUtil.putBoolean(context, "isHasFreeProduct", hasFreeProduct);

        productsByType
                .setValue(products.stream().collect(
                        Collectors.groupingBy(NotePadProductInfo::isProductType)));
        // Collectors.toMap throws IllegalStateException when two products share an id, and by then
        // productsByType has already been set.
        AsrMallHelper.getProductCache().putAll(products.stream()
                .collect(Collectors.toMap(NotePadProductInfo::getProductId,Function.identity())));
    }

    /**
     * Exposes HmsHelper's sign-in state directly; this view model never writes it.
     */
    @NonNull
    public LiveData<Boolean> getLoginState() {
        return HmsHelper.getInstance().getSignInState();
    }
}
