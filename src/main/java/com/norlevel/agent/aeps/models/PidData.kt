/*
 * Maps the PID XML of one capture onto nested classes that Simple XML fills through field
 * annotations. PidData holds one nullable reference per child element, and each nested class binds
 * its attributes with @Attribute and its element body with @Text. AdditionalInfo gathers the
 * repeated Param elements into a list. After reading, callers walk down from PidData: _Resp for
 * the outcome, _DeviceInfo and its add_info params for name and value pairs, and _Skey, _Hmac and
 * _Data for the encrypted payload.
 */
package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * The PID data XML returned by an RD service capture, read with Simple XML (Persister().read):
 *
 * <PidData>
 *   <Resp errCode="0" errInfo="" fCount="1" fType="2" nmPoints="30" qScore="70" iCount="0" .../>
 *   <DeviceInfo dpId="" rdsId="" rdsVer="" dc="" mi="" mc="">
 *     <additional_info><Param name="srno" value="..."/></additional_info>
 *   </DeviceInfo>
 *   <Skey ci="20250929">base64 session key</Skey>
 *   <Hmac>base64</Hmac>
 *   <Data type="X">base64</Data>
 * </PidData>
 *
 * Every part is optional and unknown elements or attributes are ignored (strict = false), so a
 * failed capture still parses and the caller checks _Resp and its errCode. Simple XML fills the
 * fields directly, so each class keeps a no-argument constructor.
 */
@Keep
@Root(name = "PidData", strict = false)
class PidData {
    /**
     * The field: target puts the annotation on the JVM backing field, which is where Simple XML
     * looks. Without it, Kotlin would attach the annotation to the property, which Java reflection
     * cannot see, and the element would never be bound.
     */
    @field:Element(name = "Resp", required = false)
    var _Resp: Resp? = null

    @field:Element(name = "DeviceInfo", required = false)
    var _DeviceInfo: DeviceInfo? = null

    @field:Element(name = "Skey", required = false)
    var _Skey: Skey? = null

    /**
     * Hmac has no attributes, so its body binds straight to a String with no wrapper class; a
     * missing element leaves null.
     */
    @field:Element(name = "Hmac", required = false)
    var _Hmac: String? = null

    @field:Element(name = "Data", required = false)
    var _Data: Data? = null

    /** Capture result; counts are numbers held as text. */
    @Keep
    @Root(name = "Resp", strict = false)
    class Resp {
        @field:Attribute(name = "errCode", required = false)
        var errCode: String? = null

        @field:Attribute(name = "errInfo", required = false)
        var errInfo: String? = null

        /**
         * Counts arrive as text, so numeric checks need a conversion such as toIntOrNull; an
         * absent attribute stays null, not zero.
         */
        @field:Attribute(name = "fCount", required = false)
        var fCount: String? = null

        @field:Attribute(name = "fType", required = false)
        var fType: String? = null

        @field:Attribute(name = "nmPoints", required = false)
        var nmPoints: String? = null

        @field:Attribute(name = "qScore", required = false)
        var qScore: String? = null

        @field:Attribute(name = "iCount", required = false)
        var iCount: String? = null

        @field:Attribute(name = "iType", required = false)
        var iType: String? = null

        @field:Attribute(name = "pCount", required = false)
        var pCount: String? = null

        @field:Attribute(name = "pType", required = false)
        var pType: String? = null
    }

    @Keep
    @Root(name = "DeviceInfo", strict = false)
    class DeviceInfo {
        @field:Attribute(name = "dpId", required = false)
        var dpId: String? = null

        @field:Attribute(name = "rdsId", required = false)
        var rdsId: String? = null

        @field:Attribute(name = "rdsVer", required = false)
        var rdsVer: String? = null

        @field:Attribute(name = "dc", required = false)
        var dc: String? = null

        @field:Attribute(name = "mi", required = false)
        var mi: String? = null

        @field:Attribute(name = "mc", required = false)
        var mc: String? = null

        /**
         * The Kotlin name add_info differs from the XML tag; only the name argument links it to
         * additional_info.
         */
        @field:Element(name = "additional_info", required = false)
        var add_info: AdditionalInfo? = null
    }

    /** The Param entries of additional_info, e.g. name "srno" with the device serial number. */
    @Keep
    @Root(name = "additional_info", strict = false)
    class AdditionalInfo {
        /**
         * inline = true reads Param elements that sit directly under additional_info with no list
         * wrapper. type names the element class because the list's generic type is erased. The
         * field starts null, so callers check it before iterating.
         */
        @field:ElementList(entry = "Param", inline = true, required = false, type = Param::class)
        var params: ArrayList<Param>? = null
    }

    @Keep
    @Root(name = "Param", strict = false)
    class Param {
        /**
         * These default to empty text instead of null, so a Param lacking an attribute reads as
         * "".
         */
        @field:Attribute(name = "name", required = false)
        var name: String = ""

        @field:Attribute(name = "value", required = false)
        var value: String = ""
    }

    /** The encrypted session key; ci is the certificate identifier. */
    @Keep
    @Root(name = "Skey", strict = false)
    class Skey {
        @field:Attribute(name = "ci", required = false)
        var ci: String? = null

        @field:Text(required = false)
        var value: String? = null
    }

    /** The encrypted PID block; type is "X" (XML) or "P" (protobuf). */
    @Keep
    @Root(name = "Data", strict = false)
    class Data {
        @field:Attribute(name = "type", required = false)
        var type: String? = null

        @field:Text(required = false)
        var value: String? = null
    }
}
