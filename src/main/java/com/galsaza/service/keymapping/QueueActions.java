/*
 * Wraps the device's queue and account actions as static methods that all follow one pattern. Each
 * method looks up the device's queue service and stops with an error on the callback when there is
 * none. Otherwise it increments the device's event count in SuccessRateRecorder and passes execute
 * an anonymous subclass of the matching class from org.teleal.cling.c.a.a. Its success and failure
 * overrides record the outcome for the same device id and forward the result or the failure to the
 * caller's ActionCallback through ServiceActionBase helpers. Exceptions thrown during setup are
 * caught and sent to the same callback instead of being thrown to the caller. One login overload
 * also reports elapsed time and status to AnalyticsTracker.
 */
package com.galsaza.service.keymapping;

import com.galsaza.statistics.AnalyticsTracker;
import com.galsaza.action.statistics.SuccessRateRecorder;
import com.galsaza.service.DeviceIdentity2;
import com.galsaza.service.DeviceService;
import com.galsaza.service.upnp.ActionCallback;
import com.galsaza.service.upnp.ServiceActionBase;

import org.teleal.cling.c.a.a.c_2;
import org.teleal.cling.c.a.a.d_2;
import org.teleal.cling.c.a.a.e;
import org.teleal.cling.c.a.a.f;
import org.teleal.cling.c.a.a.g;
import org.teleal.cling.c.a.a.h;
import org.teleal.cling.c.a.a.i;
import org.teleal.cling.c.a.a.j;
import org.teleal.cling.c.a.a.k;
import org.teleal.cling.c.a.a.l;
import org.teleal.cling.c.a.a.m;
import org.teleal.cling.c.a.a.o;
import org.teleal.cling.c.a.a.p;
import org.teleal.cling.c.a.a.q;
import org.teleal.cling.c.a.a.r;
import org.teleal.cling.c.a.a.s;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.w;

/**
 * Holds no fields; every method is static and works on the Device it is given. Calls for different
 * devices share only the singletons DeviceService.instance, SuccessRateRecorder.instance and
 * AnalyticsTracker.getInstance().
 */
public class QueueActions extends ServiceActionBase {

	/**
	 * On success the callback gets whatever invocation.c() returns; a missing queue service is
	 * reported as an error before any statistics are touched.
	 */
	public static void createQueue(final String name, Device device,
			final ActionCallback callback) {
		try {
			// A null result means the device has no queue service to call, so the method returns
			// before counting. Only requests that reach execute affect the success-rate
			// statistics.
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {

				notifyError(new Exception("CreateQueue Error service null"), callback);
				return;
			}
			// The count is taken before execute is called. If execute throws, the catch block
			// below reports the error, but this increment stays without a matching
			// recordUpnpResult call.
			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));

			// The anonymous subclass captures device and callback, so both must stay effectively
			// final. Reassigning device anywhere in this method would stop it from compiling, even
			// though device isn't declared final.
			execute(new f(service, name) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					// Failure records false for the same device id that was counted, then hands
					// the response and message to notifyFailure under this method's own label.
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("CreateQueue", operation, defaultMsg,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					// Recording comes before the callback is notified, in both success and
					// failure, in every method of this class.
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			// This catches anything thrown by the service lookup, DeviceIdentity2.getId, the count
			// or execute; none of it is rethrown.
			ServiceActionBase.notifyError(e, callback);
		}
	} // CreateQueue

	/**
	 * Same flow as createQueue, with queueName passed to g. Only the label in the error message
	 * and in notifyFailure differs.
	 */
	public static void deleteQueue(final String queueName, Device device,
			final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(new Exception("DeleteQueue Error"),
						callback);
				return;
			}
			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			// queueName is only a constructor argument and is evaluated in the enclosing method,
			// not captured, so it needs no final modifier for this.
			execute(new g(service, queueName) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("DeleteQueue", operation, defaultMsg,
							callback);

				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}
			});
		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}
	} // DeleteQueue

	/**
	 * Same flow, with queueName passed to i. The result reaches the callback only through
	 * invocation.c(); this method does not read or transform it.
	 */
	public static void getQueueIndex(String queueName, Device device,
			final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase
						.notifyError(new Exception("GetQueueIndex Error"), callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			// Both handlers report under the label GetQueueIndex, which matches the name of the
			// error raised when the service is missing.
			execute(new i(service, queueName) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("GetQueueIndex", operation, defaultMsg,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}
	} // GetQueueIndex

	/**
	 * Same flow, with queueName passed to p and failures labelled ReplaceQueue.
	 */
	public static void replaceQueue(final String queueName, Device device,
			final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(new Exception("ReplaceQueue Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			execute(new p(service, queueName) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("ReplaceQueue", operation, defaultMsg,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}
	} // ReplaceQueue

	/**
	 * queueName and index are declared final, but only callback and device are used inside the
	 * handlers.
	 */
	public static void playQueueWithIndex(final String queueName, final int index,
			Device device, final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(new Exception("PlayQueueWithIndex Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			// index is wrapped in a w before it is passed on. No range check is made here, so
			// negative or too-large values are forwarded as given.
			execute(new m(service, queueName, new w(index)) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("PlayQueueWithIndex", operation,
							defaultMsg, callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}
	} // PlayQueueWithIndex

	/**
	 * The local service variable is named s here rather than service. It is the same queue-service
	 * lookup as in the other methods.
	 */
	public static void removeTracksInQueue(String queueName, int startIndex, int endIndex,
			Device device, final ActionCallback callback) {
		try {
			Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("RemoveTracksInQueue Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			// startIndex and endIndex go to o unchanged. This method does not check that either is
			// non-negative or that startIndex is not greater than endIndex.
			execute(new o(s, queueName, startIndex, endIndex) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("RemoveTracksInQueue", operation,
							defaultMsg, callback);

				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}
	} // RemoveTracksInQueue

	/**
	 * Unlike most methods here, device comes before queueName in the parameter list. Keep this in
	 * mind when calling, because both orders compile with different overloads absent.
	 */
	public static void browseQueue(Device device, final String queueName,
			final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(new Exception("BrowseQueue Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			// The class is written with its full name because the simple name w in this file
			// already refers to the imported org.teleal.cling.model.types.w.
			execute(new org.teleal.cling.c.a.a.w.b_2(service, queueName) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("BrowseQueue", operation, defaultMsg,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}

				// This override is the only one in the class besides success and failure. Any
				// value passed to it is dropped, so only the final success or failure reaches the
				// callback.
				@Override
				public void a(String customTag, Object value) {
					// Nothing to do here.

				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}

	} // BrowseQueue

	/**
	 * Same flow, with queueName passed to c_2 and failures labelled BackUpQueue.
	 */
	public static void backUpQueue(String queueName, Device device,
			final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(new Exception("BackUpQueue Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			execute(new c_2(service, queueName) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("BackUpQueue", operation, defaultMsg,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}
	} // BackUpQueue

	/**
	 * Takes no queue name; the d_2 object is built from the service alone.
	 */
	public static void browseQueueUSBDisk(Device device, final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(new Exception("BrowseQueueUSBDisk Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			execute(new d_2(service) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("BrowseQueueUSBDisk", operation,
							defaultMsg, callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}
	} // BrowseQueueUSBDisk

	/**
	 * Same flow as the other queue methods. The two append methods are the only ones whose
	 * handlers call the parent's handler first.
	 */
	public static void appendTracksInQueue(String queueName, Device device,
			final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(
						new Exception("AppendTracksInQueue Error"), callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			execute(new org.teleal.cling.c.a.a.a(service, queueName) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					// The parent's failure handler runs before the result is recorded and the
					// callback is notified. Elsewhere in this class the overrides replace the
					// parent's handlers without calling them.
					super.failure(invocation, operation, defaultMsg);
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("AppendTracksInQueue", operation,
							defaultMsg, callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					// The parent's success handler likewise runs first, so anything it does
					// happens before the statistics and the callback see the result.
					super.success(invocation);
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}

	}

	/**
	 * Range variant of appendTracksInQueue. startIndex and endIndex are forwarded to b_2
	 * unchecked, and the super-first order of the handlers is the same.
	 */
	public static void appendTracksInQueueEx(String queueName, int startIndex, int endIndex,
			Device device, final ActionCallback callback) {
		try {
			Service service = DeviceService.instance.getQueueService(device);
			if (service == null) {
				ServiceActionBase.notifyError(
						new Exception("AppendTracksInQueueEx Error"), callback);
				return;
			}

			SuccessRateRecorder.instance.incrementEventCount(DeviceIdentity2
					.getId(device));
			// b_2 is named by its full package path, as is the class used by appendTracksInQueue.
			execute(new org.teleal.cling.c.a.a.b_2(service, queueName, startIndex, endIndex) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					super.failure(invocation, operation, defaultMsg);
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("AppendTracksInQueueEx", operation,
							defaultMsg, callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			ServiceActionBase.notifyError(e, callback);
		}

	}

	/**
	 * The parameter is named destDevice, and both the service lookup and every statistics call use
	 * that same device.
	 */
	public static void browseSpotifyList(Device destDevice, final ActionCallback callback) {

		try {
			Service s = DeviceService.instance.getQueueService(destDevice);
			if (s == null) {

				ServiceActionBase.notifyError(new Exception("BrowseSpotifyList Error"),
						callback);

				return;
			}

			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(destDevice));
			// success is overridden before failure here; the order of the overrides makes no
			// difference to which one runs.
			execute(new e(s) {
				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(destDevice));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse upnpResponse, String error) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(destDevice));

					ServiceActionBase.notifyFailure("BrowseSpotifyList", upnpResponse,
							error, callback);
				}

			});
		} catch (Exception e) {
			// Unlike the queue methods above, this catch prints the stack trace before notifying.
			// The login, logout, setQueuePolicy and getQuality methods do the same.
			e.printStackTrace();
			ServiceActionBase.notifyError(e, callback);
		}
	}

	/**
	 * <b>UserLoginTask</b><br/>
	 * 
	 * @param device
	 * @param task
	 * @param callback
	 */
	public static void userLoginTask(Device device, final String task, final String userName,
			final String password, final String token, final String extra,
			final ActionCallback callback) {

		// Only this overload reports to AnalyticsTracker. The other two userLoginTask overloads
		// and getUserLogout keep the plain pattern.
		try {
			Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("UserLoginTask Error"),
						callback);
				return;
			}
			// startTime is taken before counting and execute, so the time later passed to
			// trackLogin covers the span from here until a handler runs. For example, a start at
			// 10000 ms and success at 10420 ms gives 420.
			final long startTime = System.currentTimeMillis();
			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			// The action takes extra before token.
			execute(new k(s, task, userName, password, extra, token) {
				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
					// Tracking runs after the callback has been notified. A success is reported
					// with the status string "0" and an empty code.
					AnalyticsTracker
							.getInstance()
							.trackLogin(task, "0",
									System.currentTimeMillis() - startTime, "");
				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse upnpResponse, String error) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));

					ServiceActionBase.notifyFailure("UserLoginTask", upnpResponse, error,
							callback);
					// When upnpResponse is null the code falls back to the string "500"; otherwise
					// it is String.valueOf of upnpResponse.c().
					String code = upnpResponse != null ? String
							.valueOf(upnpResponse.c()) : "500";
					// A failure is reported with status "-1" and the code from above, with elapsed
					// time measured the same way as on success.
					AnalyticsTracker.getInstance().trackLogin(task, "-1",
							System.currentTimeMillis() - startTime, code);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			ServiceActionBase.notifyError(e, callback);
		}
	}

	/**
	 * Credentials-only overload: builds j from userName and password alone, with no timing or
	 * analytics. Failures are reported under the same UserLoginTask label as the other overloads.
	 */
	public static void userLoginTask(Device device, final String userName,
			final String password, final ActionCallback callback) {

		try {
			Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("UserLoginTask Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			execute(new j(s, userName, password) {
				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse upnpResponse, String error) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));

					ServiceActionBase.notifyFailure("UserLoginTask", upnpResponse, error,
							callback);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			ServiceActionBase.notifyError(e, callback);
		}
	}

	/**
	 * Task-only overload: the one-string j constructor is chosen by argument count. Because the
	 * first userLoginTask also takes a task string, check which overload is meant when adding
	 * parameters.
	 */
	public static void userLoginTask(Device device, final String task,
			final ActionCallback callback) {

		try {
			Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("UserLoginTask Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			// Failures here use the same UserLoginTask label as both other overloads, so the label
			// alone doesn't show which overload failed.
			execute(new j(s, task) {
				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse upnpResponse, String error) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));

					ServiceActionBase.notifyFailure("UserLoginTask", upnpResponse, error,
							callback);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			ServiceActionBase.notifyError(e, callback);
		}
	}

	/**
	 * <b>getUserLogout</b><br/>
	 * 
	 * @param device
	 * @param serviceName
	 * @param callback
	 */
	public static void getUserLogout(Device device, String serviceName,
			final ActionCallback callback) {

		// serviceName is passed to l, but the lookup is still the device's queue service, as in
		// every method here.
		try {
			Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("getUserLogout Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			// The failure label getUserLogout starts in lower case, like the other labels from
			// this method onward except SetQueueLoopMode.
			execute(new l(s, serviceName) {
				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse upnpResponse, String error) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));

					ServiceActionBase.notifyFailure("getUserLogout", upnpResponse, error,
							callback);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			ServiceActionBase.notifyError(e, callback);
		}
	}

	/**
	 * <b>setQueuePolicy</b><br/>
	 * 
	 * @param device
	 * @param newPolicy
	 * @param callback
	 */
	public static void setQueuePolicy(Device device, String newPolicy,
			final ActionCallback callback) {

		// Same flow, with newPolicy forwarded to s unchanged and no check on its value.
		try {
			Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("setQueuePolicy Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			// Here s names both the local Service and the class being extended. Java reads the
			// name after new as a type and the argument as the variable, so renaming either is the
			// simplest way to avoid confusion.
			execute(new s(s, newPolicy) {
				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse upnpResponse, String error) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));

					ServiceActionBase.notifyFailure("setQueuePolicy", upnpResponse, error,
							callback);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			ServiceActionBase.notifyError(e, callback);
		}
	}

	/**
	 * <b>setQueueLoopMode</b><br/>
	 * 
	 * @param loopMode
	 * @param device
	 * @param callback
	 */
	public static void setQueueLoopMode(int loopMode, Device device,
			final ActionCallback callback) {

		// loopMode is passed to r as a raw int; no range of allowed values is enforced here.
		try {
			Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("SetQueueLoopMode Error"),
						callback);
				return;
			}

			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			execute(new r(s, loopMode) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("SetQueueLoopMode", operation,
							defaultMsg, callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});

		} catch (Exception e) {
			// This catch, like setQuality's, reports the error without printing the stack trace.
			ServiceActionBase.notifyError(e, callback);
		}
	} // SetQueueLoopMode

	/**
	 * <b>getQuality</b><br/>
	 * 
	 * @param device
	 * @param callback
	 */
	public static void getQuality(Device device, String serviceName,
			final ActionCallback callback) {
		// serviceName goes to h along with the queue service, and the reply reaches the callback
		// only as invocation.c().
		try {
			// s is declared final, though the handlers use only device, callback and their own
			// parameters.
			final Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("getQuality Error"), callback);
				return;
			}
			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			execute(new h(s, serviceName) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("getQuality", operation, defaultMsg,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			ServiceActionBase.notifyError(e, callback);
		}

	}

	/**
	 * <b>setQuality</b><br/>
	 * 
	 * @param device
	 * @param callback
	 */
	public static void setQuality(Device device, String serviceName, String quality,
			final ActionCallback callback) {
		// Same flow as getQuality, adding quality as a third argument to q.
		try {
			final Service s = DeviceService.instance.getQueueService(device);
			if (s == null) {
				ServiceActionBase.notifyError(new Exception("setQuality Error"), callback);
				return;
			}
			SuccessRateRecorder.instance
					.incrementEventCount(DeviceIdentity2.getId(device));
			// serviceName and quality go to q unchanged. Failures are labelled setQuality, and a
			// missing service gives the error "setQuality Error".
			execute(new q(s, serviceName, quality) {
				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					SuccessRateRecorder.instance.recordUpnpResult(false,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifyFailure("setQuality", operation, defaultMsg,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					SuccessRateRecorder.instance.recordUpnpResult(true,
							DeviceIdentity2.getId(device));
					ServiceActionBase.notifySuccess(invocation.c(), callback);
				}
			});
		} catch (Exception e) {
			// Any exception from the lookup, counting or execute ends here and is passed to the
			// callback.
			ServiceActionBase.notifyError(e, callback);
		}
	}
}
