package app.event

/**
 * Posted on EventBus by JsBridgeRegisters when the web page reports an order change.
 */
class OrderSaleConfirmedEvent

/**
 * These carry no data; subscribers tell them apart by class alone.
 */
class OrderReturnConfirmedEvent

class CancelReturnEvent

class OrderRecheckConfirmedEvent

class DeliveryCancelledEvent

class DeliveryConfirmedEvent

class AbnormalDisposeSuccessEvent
