package app.gateway.handler

import app.device.packet.AddressedDataPacket
import app.device.packet.ByteHeaderPacket
import app.device.packet.ChannelDataPacket
import app.device.packet.ClusterDataPacket
import app.device.packet.ClusterPacket
import app.device.packet.DailyStatsPacket
import app.device.packet.DeviceAddressPacket
import app.device.packet.DeviceCommand24Packet
import app.device.packet.DeviceCommand2APacket
import app.device.packet.DeviceCommand94Packet
import app.device.packet.DeviceCommandB5Packet
import app.device.packet.DeviceExtendedPacket
import app.device.packet.DeviceInfoPacket
import app.device.packet.DeviceInfoPacket2
import app.device.packet.DeviceSequencePacket
import app.device.packet.DeviceStartPacket
import app.device.packet.DeviceStatusPacket
import app.device.packet.DeviceTypePacket
import app.device.packet.DeviceVersionPacket
import app.device.packet.EnergyReportPacket
import app.device.packet.EnergySummaryPacket
import app.device.packet.PlainPacket
import app.device.packet.RangeHeaderPacket
import app.device.packet.ReservedHeaderPacket
import app.device.packet.ShortHeaderPacket
import app.device.packet.StatusPacket
import l.a.b.frame.Frame
import app.packet.meter.DeviceStatePacket
import app.packet.meter.EnergyPairPacket140
import app.packet.meter.EnergyRecordPacketLong
import app.packet.meter.HeaderPacket
import app.packet.meter.HeaderSplitPacket
import app.packet.meter.MeterCode21Packet
import app.packet.meter.MeterCode31Packet
import app.packet.meter.MeterCode52Packet
import app.packet.meter.MeterCode58Packet
import app.packet.meter.MeterFramePacket
import app.packet.meter.RawPacket
import app.protocol.frame.AddressPairPacket
import app.protocol.frame.AddressedPacket
import app.protocol.frame.Block
import app.protocol.frame.Code
import app.protocol.frame.Command17Packet
import app.protocol.frame.Command25Packet
import app.protocol.frame.Command2APacket
import app.protocol.frame.Command50Packet
import app.protocol.frame.Command54Packet
import app.protocol.frame.Command55Packet
import app.protocol.frame.Command86Packet
import app.protocol.frame.Command89Packet
import app.protocol.frame.CommandA2Packet
import app.protocol.frame.CommandFFPacket
import app.protocol.frame.Container
import app.protocol.frame.ControlBytesPacket
import app.protocol.frame.Counter
import app.protocol.frame.DeviceStatus
import app.protocol.frame.ErrorCodePacket
import app.protocol.frame.ExtendedPacket
import app.protocol.frame.FirstByteAckPacket
import app.protocol.frame.FrameHeader
import app.protocol.frame.Filler
import app.protocol.frame.ItemList
import app.protocol.frame.ItemListPacket
import app.protocol.frame.Level
import app.protocol.frame.LengthPrefixedPacket
import app.protocol.frame.LongItemListPacket
import app.protocol.frame.MajorMinor
import app.protocol.frame.Mode
import app.protocol.frame.PairBytePacket
import app.protocol.frame.PairBytePacketC
import app.protocol.frame.PairBytePacketD
import app.protocol.frame.Payload
import app.protocol.frame.PayloadPacket
import app.protocol.frame.PayloadPacketB
import app.protocol.frame.PayloadPacketC
import app.protocol.frame.PrefixedBodyPacket
import app.protocol.frame.RangePair
import app.protocol.frame.RecordListPacket
import app.protocol.frame.RecordListPacketB
import app.protocol.frame.RecordListPacketC
import app.protocol.frame.ResultCodePacket
import app.protocol.frame.SectionedPacket
import app.protocol.frame.Segment
import app.protocol.frame.Signature
import app.protocol.frame.SplitBodyPacket
import app.protocol.frame.StatusBytePacket
import app.protocol.frame.Tag
import app.protocol.frame.Timestamp
import app.protocol.frame.TokenInfo
import app.protocol.frame.TripleFieldPacket
import app.protocol.frame.TwoBytePacket
import app.protocol.frame.Version

// Decodes raw bytes into a packet: the frame type at offset 0 and a code byte (offset 8, or
// offset 47 for type 0x15) select the packet class, and the packet is returned only when it
// verifies and is not disabled.
object PacketDispatcher {

    /**
     * Returns null rather than throwing for data shorter than 12 bytes, an unknown type or code, a
     * failed checksum or a disabled packet. The only exception is code 0x62 under type 0x15, which
     * is returned unchecked. Callers therefore cannot tell those null cases apart.
     */
    fun decode(data: ByteArray): Frame? {
        // Twelve bytes is enough to read data[8] for every type. Type 0x15 reads offset 47 instead
        // and applies its own 48-byte check below.
        if (data.size < 12) return null
        // This byte is not masked, so values 0x80 and above become negative. They can never match
        // 0x06, 0x08 or 0x15 and end in the final else as null.
        val typeByte = data[0].toInt()
        // Masked to 0..255 so that case constants such as 0xA0 or 0xFF, which are above 0x7F, can
        // match. For type 0x15 this value is read but not used.
        val codeByte8 = data[8].toInt() and 0xFF

        // The same code byte means different classes under different types. For example, 0xA1 is
        // AddressedPacket under 0x06 but DailyStatsPacket under 0x08.
        return when (typeByte) {
            0x06 -> {
                // Every branch is a distinct constant, so their order does not matter. A
                // duplicated constant would make the later branch unreachable, because when takes
                // the first match.
                when (codeByte8) {
                    0x71 -> {
                        val pkt = ErrorCodePacket(data)
                        // Each branch follows this pattern. The checksum is tested first, and &&
                        // stops there on failure, so disabled is only read on a packet whose
                        // checksum passed.
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x82 -> {
                        val pkt = ResultCodePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x86 -> {
                        val pkt = Command86Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x89 -> {
                        val pkt = Command89Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x90 -> {
                        val pkt = Code(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x91 -> {
                        val pkt = TokenInfo(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x92 -> {
                        val pkt = Block(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x99 -> {
                        val pkt = TripleFieldPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA0 -> {
                        val pkt = StatusBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA1 -> {
                        val pkt = AddressedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA2 -> {
                        val pkt = CommandA2Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD0 -> {
                        val pkt = RangePair(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD1 -> {
                        val pkt = Level(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD2 -> {
                        val pkt = Timestamp(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xE3 -> {
                        val pkt = Mode(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // Code 0x10 is split by total length. Sizes 12..38 give PayloadPacketC,
                    // exactly 39 gives FrameHeader, and 40 or more gives RecordListPacketC.
                    0x10 -> if (data.size < 39) {
                        val pkt = PayloadPacketC(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else if (data.size < 40) {
                        val pkt = FrameHeader(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = RecordListPacketC(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x12 -> {
                        val pkt = DeviceStatus(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x13 -> {
                        val pkt = PrefixedBodyPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x14 -> {
                        val pkt = SectionedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x21 -> {
                        val pkt = Container(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x17 -> {
                        val pkt = Command17Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // Under 39 bytes this gives PayloadPacketB, the same class as the short form
                    // of 0x1A. From 39 bytes up it gives RecordListPacketB, so there is no
                    // separate exact-39 case here.
                    0x19 -> if (data.size < 39) {
                        val pkt = PayloadPacketB(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = RecordListPacketB(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x16 -> {
                        val pkt = LengthPrefixedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // The short form shares PayloadPacketB with 0x19, so the code byte alone does
                    // not tell these two short packets apart. The long form, 39 bytes or more, is
                    // RecordListPacket rather than RecordListPacketB.
                    0x1A -> if (data.size < 39) {
                        val pkt = PayloadPacketB(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = RecordListPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x27 -> {
                        val pkt = PairBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x28 -> {
                        val pkt = ControlBytesPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2C -> {
                        val pkt = PairBytePacketC(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2D -> {
                        val pkt = ExtendedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2E -> {
                        val pkt = AddressPairPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x1C -> {
                        val pkt = PairBytePacketD(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x1D -> {
                        val pkt = SplitBodyPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // Sizes 12..38 decode as PayloadPacket and sizes 39 and up as
                    // LongItemListPacket.
                    0x1F -> if (data.size < 39) {
                        val pkt = PayloadPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = LongItemListPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // Only a length of exactly 38 selects Payload. Every other size, shorter or
                    // longer, goes to ItemListPacket. For example, a 37-byte or a 39-byte frame
                    // both become ItemListPacket.
                    0x30 -> if (data.size == 38) {
                        val pkt = Payload(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = ItemListPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x32 -> {
                        val pkt = MajorMinor(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x33 -> {
                        val pkt = TwoBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x35 -> {
                        val pkt = Signature(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x22 -> {
                        val pkt = Segment(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x25 -> {
                        val pkt = Command25Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2A -> {
                        val pkt = Command2APacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x76 -> {
                        val pkt = ItemList(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x36 -> {
                        val pkt = Counter(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xFF -> {
                        val pkt = CommandFFPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x34 -> {
                        val pkt = FirstByteAckPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x50 -> {
                        val pkt = Command50Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x53 -> {
                        val pkt = Tag(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x52 -> {
                        val pkt = Filler(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x54 -> {
                        val pkt = Command54Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x55 -> {
                        val pkt = Command55Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x7A -> {
                        val pkt = Version(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    else -> null
                }
            }
            0x08 -> {
                when (codeByte8) {
                    // These nine codes share one class, so anything that needs the exact code must
                    // read it from the packet rather than from its type.
                    0x01, 0x16, 0xC0, 0xC2, 0xC4, 0xC6, 0xD2, 0xD4, 0xD6 -> {
                        val pkt = PlainPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x02 -> {
                        val pkt = ClusterPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x08 -> {
                        val pkt = AddressedDataPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x18 -> {
                        val pkt = ClusterDataPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x13 -> {
                        val pkt = ReservedHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x14 -> {
                        val pkt = ByteHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x15 -> {
                        val pkt = DeviceSequencePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB1 -> {
                        val pkt = ShortHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB2 -> {
                        val pkt = RangeHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x94 -> {
                        val pkt = DeviceCommand94Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB3 -> {
                        val pkt = StatusPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA4 -> {
                        val pkt = ChannelDataPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA5 -> {
                        val pkt = DeviceAddressPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA3 -> {
                        val pkt = EnergyReportPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA1 -> {
                        val pkt = DailyStatsPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // Besides the checksum and disabled tests, this packet is accepted only when
                    // statusCode equals 0xFF.toByte(), which is -1 as a Byte. Any other status
                    // yields null.
                    0x24 -> {
                        val pkt = DeviceCommand24Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled && pkt.statusCode == 0xFF.toByte()
                        ) pkt else null
                    }
                    0xD5 -> {
                        val pkt = DeviceStartPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA2 -> {
                        val pkt = EnergySummaryPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xC3 -> {
                        val pkt = DeviceVersionPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xC5 -> {
                        val pkt = DeviceTypePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB5 -> {
                        val pkt = DeviceCommandB5Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xC1 -> {
                        val pkt = DeviceExtendedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD1 -> {
                        val pkt = DeviceInfoPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD3 -> {
                        val pkt = DeviceStatusPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB4 -> {
                        val pkt = DeviceInfoPacket2(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // This has the same extra statusCode == 0xFF.toByte() requirement as code
                    // 0x24. Without it, a checksummed packet with any other status would be
                    // returned.
                    0x2A -> {
                        val pkt = DeviceCommand2APacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled && pkt.statusCode == 0xFF.toByte()
                        ) pkt else null
                    }
                    else -> null
                }
            }
            // For this type the selecting code sits at offset 47, not offset 8. Offset 8 plays no
            // part in choosing the class here.
            0x15 -> {
                // This returns from decode itself, not just from the branch. A 12..47 byte frame
                // of type 0x15 is rejected before data[47] is read. For example, a 40-byte frame
                // yields null here.
                if (data.size < 48) return null
                when (data[47].toInt() and 0xFF) {
                    0x52 -> {
                        val pkt = MeterCode52Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA0 -> {
                        // The name is fully qualified because the imported StatusBytePacket is the
                        // app.protocol.frame class used under type 0x06. This one is a separate
                        // class from app.packet.meter.
                        val pkt = app.packet.meter.StatusBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x58 -> {
                        val pkt = MeterCode58Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x54 -> {
                        val pkt = EnergyRecordPacketLong(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x21 -> {
                        val pkt = MeterCode21Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x31 -> {
                        val pkt = MeterCode31Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x60 -> {
                        // DeviceStatePacket is also produced for code 0x50. The code alone does
                        // not distinguish the two once decoded.
                        val pkt = DeviceStatePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x56 -> {
                        val pkt = EnergyPairPacket140(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x33 -> {
                        val pkt = MeterFramePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x50 -> {
                        // This is the same class as code 0x60. The two codes share one decoding
                        // path and the same checks.
                        val pkt = DeviceStatePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // returned without verification
                    0x62 -> RawPacket(data)
                    0x41 -> {
                        // HeaderPacket and HeaderSplitPacket below are chosen only by this code
                        // byte. Unlike types 0x06 codes 0x10, 0x19, 0x1A, 0x1F and 0x30, no length
                        // test is applied to them here.
                        val pkt = HeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x43 -> {
                        val pkt = HeaderSplitPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

}
