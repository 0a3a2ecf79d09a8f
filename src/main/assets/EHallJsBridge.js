/*
 * Injected by EHallWebViewActivity after each e-hall page: the page's way to the app (window.JsInterface).
 * window.EHallBridge.setTitle(text)                          the subtitle of the screen
 * window.EHallBridge.takePhoto(cb), takeCamera(cb)            a picture from the gallery / camera; cb({url, size}),
 *                                                             url being the key of the picture kept by the app
 * window.EHallBridge.upload(url, key, fields, cb)             posts that picture (part "file") with the fields;
 *                                                             cb([{code, response}])
 * window.EHallBridge.preview()                                image preview (none in the app)
 * The app answers through window.takePhotoCallback, window.takeCameraCallback and window.uploadToServerCallback.
 */
(function () {
    if (window.EHallBridge || !window.JsInterface) return;
    var waiting = { photo: [], camera: [], upload: [] };

    function answer(list) {
        return function (result) {
            var callbacks = list.splice(0, list.length);
            for (var i = 0; i < callbacks.length; i++) {
                if (typeof callbacks[i] === 'function') callbacks[i](result);
            }
        };
    }

    window.takePhotoCallback = answer(waiting.photo);
    window.takeCameraCallback = answer(waiting.camera);
    window.uploadToServerCallback = answer(waiting.upload);

    window.EHallBridge = {
        setTitle: function (text) {
            JsInterface.setTitleText(String(text));
        },
        takePhoto: function (cb) {
            waiting.photo.push(cb);
            JsInterface.takePhoto();
        },
        takeCamera: function (cb) {
            waiting.camera.push(cb);
            JsInterface.takeCamera();
        },
        preview: function () {
            JsInterface.preViewImages();
        },
        upload: function (url, key, fields, cb) {
            waiting.upload.push(cb);
            JsInterface.uploadToServer(String(url), String(key), JSON.stringify(fields || {}));
        }
    };

    if (document.title) JsInterface.setTitleText(document.title);
    document.dispatchEvent(new Event('EHallBridgeReady'));
})();
