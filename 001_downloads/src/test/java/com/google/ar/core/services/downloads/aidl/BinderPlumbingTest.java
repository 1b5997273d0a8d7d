/*
 * Tests the AIDL plumbing under Robolectric. One test writes each value type to a Parcel and reads
 * it back through its CREATOR, checking equality and that nothing is left unread. Another checks
 * that Stub.asInterface returns null, the local stub or a Proxy, depending on the binder it gets.
 * The last sends an unused transaction code and expects transact to return false.
 */
package com.google.ar.core.services.downloads.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where the binder plumbing can go wrong: value types in Parcels, asInterface, unknown codes. */
@RunWith(RobolectricTestRunner.class)
public class BinderPlumbingTest {

  /** A service that answers nothing; only its binder side is used. */
  private static class EmptyService extends IDataDownloadService.Stub {
    /**
     * Returning null is enough, because no test here reaches these methods through a transaction.
     */
    @Override
    public List<PrepareResponse> prepareDeferred(CallerInfo c, List<PrepareRequest> r) {
      return null;
    }

    @Override
    public List<SuperpackInfo> openPacks(CallerInfo c, List<String> names) {
      return null;
    }

    @Override
    public void closePacks(CallerInfo c, List<String> names) {}
  }

  /** Writes value, reads it back with creator and checks that all that was written was read. */
  private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    // This rewinds so the creator reads from the start; without it, reading would begin at the end
    // of the written data.
    parcel.setDataPosition(0);
    T back = creator.createFromParcel(parcel);
    // Equal size and position mean the creator consumed everything writeToParcel wrote. A creator
    // that skips a field leaves the position short of the size and fails here.
    assertEquals(parcel.dataSize(), parcel.dataPosition());
    parcel.recycle();
    return back;
  }

  @Test
  public void valuesComeBackFromParcels() {
    for (SuperpackState state : SuperpackState.values()) {
      // assertSame, not assertEquals: a state must come back as the very same constant, which the
      // == checks in the Impl equals methods rely on.
      assertSame(state, roundTrip(state, SuperpackState.CREATOR));
    }
    CallerInfo caller = CallerInfo.create("app.package", "app.package.Consumer");
    assertEquals(caller, roundTrip(caller, CallerInfo.CREATOR));
    PrepareRequest request = PrepareRequest.create("maps", 7);
    assertEquals(request, roundTrip(request, PrepareRequest.CREATOR));
    PrepareResponse response = PrepareResponse.create("maps", SuperpackState.PENDING);
    assertEquals(response, roundTrip(response, PrepareResponse.CREATOR));
    PackInfo pack = PackInfo.create("a.bin", "A", Uri.parse("content://downloads/maps/a.bin"));
    PackInfo back = roundTrip(pack, PackInfo.CREATOR);
    assertEquals(pack, back);
    // Checks that the Uri keeps its path after being parsed back from text, not just that equals
    // holds.
    assertEquals("/maps/a.bin", back.contentUri().getPath());
    // Two packs make the array read cover more than one element.
    List<PackInfo> packs = Arrays.asList(pack, PackInfo.create("b", "B", Uri.parse("content://x/b")));
    SuperpackInfo superpack = SuperpackInfo.create("maps", SuperpackState.FAILURE, packs);
    assertEquals(superpack, roundTrip(superpack, SuperpackInfo.CREATOR));
  }

  @Test
  public void asInterfaceGivesNullLocalOrProxy() {
    assertNull(IDataDownloadService.Stub.asInterface(null));
    EmptyService local = new EmptyService();
    // A stub passed to its own asInterface comes back as itself, so local calls skip parceling.
    assertSame(local, IDataDownloadService.Stub.asInterface(local));
    // A plain Binder has no local interface for this descriptor, so asInterface wraps it in a
    // Proxy that keeps that binder.
    IBinder remote = new Binder();
    IDataDownloadService proxy = IDataDownloadService.Stub.asInterface(remote);
    assertTrue(proxy instanceof IDataDownloadService.Stub.Proxy);
    assertSame(remote, proxy.asBinder());
  }

  @Test
  public void unknownCodeIsNotHandled() throws Exception {
    EmptyService service = new EmptyService();
    Parcel data = Parcel.obtain();
    // The interface token makes this a well-formed request for this interface, so only the code is
    // wrong.
    data.writeInterfaceToken(service.getInterfaceDescriptor());
    Parcel reply = Parcel.obtain();
    // This code lies past the codes for the three methods EmptyService implements, so the stub
    // handles nothing and transact reports false.
    assertFalse(service.transact(IBinder.FIRST_CALL_TRANSACTION + 3, data, reply, 0));
    data.recycle();
    reply.recycle();
  }
}
