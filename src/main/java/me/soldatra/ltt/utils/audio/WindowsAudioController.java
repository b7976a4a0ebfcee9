package me.soldatra.ltt.utils.audio;

import com.sun.jna.Function;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.COM.COMUtils;
import com.sun.jna.platform.win32.Guid.GUID;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinNT.HRESULT;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.util.function.Consumer;
import java.util.stream.Stream;

/** Controls the volume of Windows' audio sessions through Core Audio, calling its interfaces by vtable slot */
public class WindowsAudioController extends AudioController {

    /** A COM interface, released when closed */
    private record Com(Pointer pointer) implements AutoCloseable {
        void call(int slot, Object... args) {
            Function method = Function.getFunction(pointer.getPointer(0).getPointer((long) slot * Native.POINTER_SIZE), Function.ALT_CONVENTION);
            COMUtils.checkRC(new HRESULT(method.invokeInt(Stream.concat(Stream.of(pointer), Stream.of(args)).toArray())));
        }

        /** Call a method whose last argument receives an interface */
        Com get(int slot, Object... args) {
            PointerByReference out = new PointerByReference();
            call(slot, Stream.concat(Stream.of(args), Stream.of(out)).toArray());
            return new Com(out.getValue());
        }

        @Override
        public void close() {
            call(2); // IUnknown::Release
        }
    }

    @Override
    protected void forEachSession(Consumer<Session> action) {
        HRESULT init = Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_APARTMENTTHREADED); // none yet on the shutdown hook's thread
        try {
            PointerByReference out = new PointerByReference();
            COMUtils.checkRC(Ole32.INSTANCE.CoCreateInstance(new GUID("{BCDE0395-E52F-467C-8E3D-C4579291692E}"), null,
                    WTypes.CLSCTX_ALL, new GUID("{A95664D2-9614-4F35-A746-DE8DB63617E6}"), out));
            try (Com enumerator = new Com(out.getValue());
                 Com device = enumerator.get(4, 0, 1); // GetDefaultAudioEndpoint(eRender, eMultimedia)
                 Com manager = device.get(3, new GUID("{77AA99A0-1BD6-484F-8BC7-2C654C9A9B6F}"), WTypes.CLSCTX_ALL, null);
                 Com sessions = manager.get(5)) { // IAudioSessionManager2::GetSessionEnumerator
                IntByReference count = new IntByReference();
                sessions.call(3, count);
                for (int i = 0; i < count.getValue(); i++) {
                    try (Com control = sessions.get(4, i);
                         Com control2 = control.get(0, new GUID("{BFB7FF88-7239-4FC9-8FA2-07C950BE9C6D}")); // IAudioSessionControl2
                         Com volume = control.get(0, new GUID("{87CE5498-68D6-44E5-9215-6DA47EF883D8}"))) { // ISimpleAudioVolume
                        IntByReference pid = new IntByReference();
                        control2.call(14, pid); // GetProcessId
                        FloatByReference level = new FloatByReference();
                        volume.call(4, level);
                        String name = ProcessHandle.of(pid.getValue()).flatMap(p -> p.info().command()).map(c -> new File(c).getName()).orElse("");
                        action.accept(new Session(pid.getValue() + "", name, level.getValue(), v -> volume.call(3, v, null)));
                    }
                }
            }
        } finally {
            if (COMUtils.SUCCEEDED(init)) Ole32.INSTANCE.CoUninitialize();
        }
    }
}
