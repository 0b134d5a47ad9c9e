/*
 * Rx scheduling helpers built on one SchedulerTransformer class in two instances: ioMain, which
 * only sets threads, and DATA, which first runs every item through UNWRAP. The many public fields
 * are aliases of ioMain; the factory methods hand out DATA, except applyStringSchedulers, which
 * gives ioMain.
 */
package com.galvivo.net;

import com.galvivo.net.exception.NetworkException;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers on the main thread. The fields hand items on
 * unchanged; the methods that callers subscribe with the data type (applySchedulers, transform,
 * ioMainTransformer) also unwrap a BaseResult: code 200 gives its data, any other code fails
 * with a NetworkException carrying that code. Other items (a raw body string) pass unchanged.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RxTransformer {

	public static final SchedulerTransformer ioMain = new SchedulerTransformer(false);
	// Each alias points to the same object, so they behave identically and never unwrap, unlike
	// the ioMainTransformer() method.
	public static final SchedulerTransformer ioToMain = ioMain;
	public static final SchedulerTransformer IO_MAIN = ioMain;
	public static final SchedulerTransformer ioMainTransformer = ioMain;
	public static final SchedulerTransformer defaultTransformer = ioMain;
	public static final SchedulerTransformer transformer = ioMain;
	public static final SchedulerTransformer autoNet = ioMain;
	public static final SchedulerTransformer DEFAULT = ioMain;
	public static final SchedulerTransformer DEFAULT_TRANSFORMER = ioMain;
	public static final SchedulerTransformer SCHEDULERS = ioMain;
	public static final SchedulerTransformer SCHEDULER_TRANSFORMER = ioMain;

	private static final SchedulerTransformer DATA = new SchedulerTransformer(true);

	public static SchedulerTransformer applySchedulers() {
		return DATA;
	}

	public static <T> FlowableTransformer<T, T> applyStringSchedulers() {
		// The raw instance is returned under a generic type, so the conversion is unchecked at the
		// caller's compose.
		return ioMain;
	}

	public static SchedulerTransformer ioMainTransformer() {
		return DATA;
	}

	public static SchedulerTransformer transform() {
		return DATA;
	}

	// Raw types let one object serve both Flowable and Observable compose calls for any item type.
	public static class SchedulerTransformer implements FlowableTransformer, ObservableTransformer {
		private final boolean unwrap;

		SchedulerTransformer(boolean unwrap) {
			this.unwrap = unwrap;
		}

		@Override
		public Publisher apply(Flowable upstream) {
			// map comes before subscribeOn, so UNWRAP and any NetworkException it throws run on
			// the io thread; the error reaches subscribers on the main thread.
			Flowable f = unwrap ? upstream.map(UNWRAP) : upstream;
			return f.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
		}

		@Override
		public ObservableSource apply(Observable upstream) {
			Observable o = unwrap ? upstream.map(UNWRAP) : upstream;
			return o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
		}
	}

	private static final Function UNWRAP = new Function() {
		@Override
		public Object apply(Object item) throws Exception {
			if (!(item instanceof BaseResult)) {
				return item;
			}
			BaseResult result = (BaseResult) item;
			if (result.getCode() != 200) {
				// Example: code 200 with a list gives the list; code 500 fails with a
				// NetworkException carrying 500 and the message, and no item reaches onNext.
				throw new NetworkException(result.getCode(), result.getMsg(), null);
			}
			// A success without data hands on the result itself (an item cannot be null).
			return result.getData() != null ? result.getData() : result;
		}
	};
}
