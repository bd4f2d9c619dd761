#!/usr/bin/env python3
"""Writes the app's placeholder drawables: one plain solid shape per PNG, drawn here (no outside art).
Hue tells the kind of thing (lights amber, sensors green, switches blue, curtains purple, ...), a grey
version stands for an off / normal / unselected state, a circle is a single device and a rounded
square a group. Run from the repository root: python3 build/placeholder_art.py"""
import math, os, re, struct, zlib

RES = 'src/main/res'

def png(path, w, h, pixels):
    raw = b''.join(b'\x00' + bytes(pixels[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def seg(x, y, x1, y1, x2, y2):
    """Distance from (x, y) to the segment (x1, y1)-(x2, y2)."""
    dx, dy = x2 - x1, y2 - y1
    t = max(0.0, min(1.0, ((x - x1) * dx + (y - y1) * dy) / (dx * dx + dy * dy)))
    return math.hypot(x - x1 - t * dx, y - y1 - t * dy)

def inside(shape, x, y):
    """x, y in [-1, 1]; True where the shape is solid."""
    ax, ay = abs(x), abs(y)
    if shape == 'circle':
        return x * x + y * y <= 0.81
    if shape == 'dot':
        return x * x + y * y <= 0.36
    if shape == 'ring':
        r = x * x + y * y
        return 0.45 <= r <= 0.81
    if shape == 'square':
        return ax <= 0.8 and ay <= 0.8
    if shape == 'roundsq':
        if ax <= 0.8 and ay <= 0.55 or ax <= 0.55 and ay <= 0.8:
            return True
        return (ax - 0.55) ** 2 + (ay - 0.55) ** 2 <= 0.0625
    if shape == 'rect':
        return ax <= 0.95 and ay <= 0.92
    if shape == 'diamond':
        return ax + ay <= 0.9
    if shape == 'up':
        return -0.7 <= y <= 0.6 and ax <= (y + 0.7) * 0.65
    if shape == 'down':
        return -0.6 <= y <= 0.7 and ax <= (0.7 - y) * 0.65
    if shape == 'right':
        return -0.6 <= x <= 0.7 and ay <= (0.7 - x) * 0.65
    if shape == 'plus':
        return ax <= 0.2 and ay <= 0.8 or ay <= 0.2 and ax <= 0.8
    if shape == 'minus':
        return ay <= 0.2 and ax <= 0.8
    if shape == 'cross':
        u, v = (x + y) / math.sqrt(2), (x - y) / math.sqrt(2)
        return abs(u) <= 0.18 and abs(v) <= 0.85 or abs(v) <= 0.18 and abs(u) <= 0.85
    if shape == 'bar':
        return ay <= 0.3 and ax <= 0.9
    if shape == 'line':
        return ay <= 0.5
    if shape == 'hexagon':
        return ay <= 0.78 and ax * 0.866 + ay * 0.5 <= 0.78
    if shape == 'ellipse':
        return (x / 0.9) ** 2 + (y / 0.5) ** 2 <= 1
    if shape == 'check':
        # a thick tick: two strokes meeting at the bottom
        return seg(x, y, -0.7, 0.0, -0.2, 0.5) <= 0.16 or seg(x, y, -0.2, 0.5, 0.75, -0.5) <= 0.16
    raise ValueError(shape)

def draw(path, shape, rgb, w=48, h=48, grey=False):
    if grey:
        g = int(0.3 * rgb[0] + 0.59 * rgb[1] + 0.11 * rgb[2])
        rgb = tuple(int(0.35 * c + 0.65 * (g * 0.6 + 90)) for c in rgb)
    px = bytearray(w * h * 4)
    n = 4
    for j in range(h):
        for i in range(w):
            cov = 0
            for sj in range(n):
                for si in range(n):
                    x = ((i + (si + 0.5) / n) / w) * 2 - 1
                    y = ((j + (sj + 0.5) / n) / h) * 2 - 1
                    if inside(shape, x, y):
                        cov += 1
            if cov:
                o = (j * w + i) * 4
                px[o:o + 4] = bytes((rgb[0], rgb[1], rgb[2], 255 * cov // (n * n)))
    png(path, w, h, px)

def hexrgb(s):
    return tuple(int(s[i:i + 2], 16) for i in (0, 2, 4))

AMBER, ORANGE, MAGENTA = 'FFB300', 'FB8C00', 'D81B60'
GREEN, TEAL, OLIVE, CYAN = '43A047', '00897B', '7CB342', '00ACC1'
BLUE, LBLUE, DBLUE = '1E88E5', '64B5F6', '1565C0'
PURPLE, PINK, RED, INDIGO, SLATE, BROWN = '8E24AA', 'EC407A', 'E53935', '3949AB', '607D8B', '8D6E63'

# name: (shape, colour[, width, height]); a trailing state in the name picks the grey version
ART = {
    # add buttons
    'add': ('plus', BLUE), 'ic_add': ('plus', BLUE), 'icon_title_add': ('plus', DBLUE),
    'ic_plus_orange_32dp': ('plus', ORANGE),
    # password eye
    'ic_eye_open_selected': ('ellipse', BLUE), 'ic_eye_open_normal': ('ellipse', '9E9E9E'),
    # lights
    'ic_color_light': ('circle', MAGENTA), 'ic_color_light_on': ('circle', MAGENTA),
    'ic_color_light_group': ('roundsq', MAGENTA), 'ic_color_light_group_on': ('roundsq', MAGENTA),
    'ic_single_color_light': ('circle', AMBER), 'ic_single_color_light_group': ('roundsq', AMBER),
    'ic_double_color_light': ('circle', ORANGE), 'ic_double_color_light_group': ('roundsq', ORANGE),
    'bulb_single_mstc': ('circle', AMBER), 'bulb_single_mstc_on': ('circle', AMBER),
    'bulb_group_mstc': ('roundsq', AMBER), 'bulb_group_mstc_on': ('roundsq', AMBER),
    'ic_device1602_ln_c': ('circle', AMBER), 'ic_device1602_ln_o_c': ('circle', AMBER),
    'ic_device1602_ln_group_c': ('roundsq', AMBER), 'ic_device1602_ln_group_o_c': ('roundsq', AMBER),
    'ic_device1602_cct_c': ('circle', ORANGE), 'ic_device1602_cct_o_c': ('circle', ORANGE),
    'ic_device1602_cct_group_c': ('roundsq', ORANGE), 'ic_device1602_cct_group_o_c': ('roundsq', ORANGE),
    'icon_scene_data_light_on': ('circle', AMBER), 'icon_scene_data_light_off': ('circle', AMBER),
    'icon_scene_data_light_group_on': ('roundsq', AMBER), 'icon_scene_data_light_group_off': ('roundsq', AMBER),
    'icon_scene_data_cct_on': ('circle', ORANGE), 'icon_scene_data_cct_off': ('circle', ORANGE),
    'icon_scene_data_cct_group_on': ('roundsq', ORANGE), 'icon_scene_data_cct_group_off': ('roundsq', ORANGE),
    # parameter icons shown beside values
    'ic_device_light_c': ('dot', AMBER), 'ic_device_color_c': ('dot', MAGENTA),
    'ic_device_actual_c': ('dot', GREEN), 'ic_device_heat_c': ('up', RED), 'ic_device_cool_c': ('down', BLUE),
    'circle_light_selector': ('dot', AMBER), 'circle_color_selector': ('dot', MAGENTA),
    'circle_switch_selector_lightgroup': ('ring', AMBER),
    'circle_switch_selector_triggersensorgroup': ('ring', TEAL),
    'circle_switch_selector_valvegroup': ('ring', CYAN),
    'icon_item_open': ('dot', GREEN), 'icon_item_open_2': ('dot', OLIVE),
    # sensors
    'ic_daylight_sensor': ('circle', GREEN), 'ic_daylight_sensor_group': ('roundsq', GREEN),
    'ic_daylight_color_sensor': ('hexagon', GREEN),
    'ic_motion_sensor': ('circle', TEAL), 'ic_motion_sensor_group': ('roundsq', TEAL),
    'ic_two_in_one_sensor': ('circle', OLIVE), 'ic_two_in_one_sensor_group': ('roundsq', OLIVE),
    'ic_temperature_humidity': ('circle', CYAN),
    # switches and panels
    'ic_switch_one': ('circle', LBLUE), 'ic_switch_one_group': ('roundsq', LBLUE),
    'ic_switch_two': ('circle', BLUE), 'ic_switch_two_group': ('roundsq', BLUE),
    'ic_switch_three': ('circle', DBLUE), 'ic_switch_three_group': ('roundsq', DBLUE),
    'ic_device_three_switch_on': ('up', LBLUE), 'ic_device_three_switch_on2': ('up', BLUE),
    'ic_device_three_switch_on3': ('up', DBLUE),
    'ic_single_channel_touch_panel': ('square', LBLUE), 'ic_single_quad_channel_touch_panel': ('square', DBLUE),
    'ic_dual_single_channel_panel': ('diamond', LBLUE), 'ic_dual_triple_channel_panel': ('diamond', DBLUE),
    'ic_six_switch_scene': ('hexagon', PINK), 'device_wireless_scene_pressed': ('circle', PINK),
    # curtains, valves, heating and other devices
    'ic_curtain': ('circle', PURPLE), 'ic_curtain_group': ('roundsq', PURPLE),
    'icon_single_valve': ('diamond', CYAN), 'icon_single_valve_on': ('diamond', CYAN),
    'icon_group_valve': ('roundsq', CYAN), 'icon_group_valve_on': ('roundsq', CYAN),
    'radiant_floor_heating': ('bar', RED), 'ic_emergency': ('up', RED),
    'ic_input_bridge': ('diamond', BROWN), 'ic_audio_bridge': ('diamond', PURPLE),
    'ic_ou_wan': ('hexagon', SLATE), 'ic_show_ele_833': ('bar', OLIVE), 'device_ezycom': ('hexagon', BLUE),
    # group type pictures
    'img_all': ('square', SLATE), 'img_curtain': ('square', PURPLE), 'img_lamp': ('square', AMBER),
    'img_sence': ('square', PINK), 'img_switch_1': ('square', LBLUE), 'img_switch_2': ('square', BLUE),
    'img_switch_3': ('square', DBLUE),
    # schedules
    'ic_day_tab_count_down': ('down', INDIGO), 'ic_day_tab_interval': ('bar', INDIGO),
    'ic_day_tab_week': ('square', INDIGO),
    'loop_day': ('circle', INDIGO), 'loop_once': ('right', INDIGO), 'loop_week': ('square', INDIGO),
    # people and areas
    'def_user_male': ('circle', SLATE), 'dev_user': ('circle', SLATE),
    'function_icon_area': ('roundsq', TEAL, 96, 96),
    # small parts of the layouts
    'ic_level_down': ('minus', '757575'), 'ic_level_up': ('plus', '757575'),
    'ic_search': ('ring', '757575'), 'ic_close': ('cross', '757575'), 'ic_arrow_right': ('right', 'BDBDBD'),
    'ic_tab_indicator': ('bar', BLUE, 48, 12), 'ic_line': ('line', 'DDDDDD', 48, 4),
    'ic_tick': ('check', GREEN), 'ic_mode_title': ('dot', BLUE), 'ic_gateway': ('hexagon', BLUE),
    'ic_cover_selected': ('rect', '1E88E5', 24, 24),
    'ios_switch_shadow': ('circle', '9E9E9E'),
    # group type icons to pick from
    'group_icon_tree': ('up', GREEN), 'group_icon_curtain': ('square', PURPLE), 'group_icon_sensor': ('circle', TEAL),
    'group_icon_tv': ('rect', SLATE), 'group_icon_layout': ('diamond', INDIGO), 'group_icon_bedroom': ('roundsq', PINK),
    'group_icon_home': ('hexagon', ORANGE), 'group_icon_outdoor': ('circle', OLIVE), 'group_icon_other': ('ring', '757575'),
}
# the default scene/area pictures: one coloured panel each
for n, c in zip(['01', '02', '03', '04', '05', '09', '10', '11', '13'],
                ['EF9A9A', 'FFCC80', 'FFF59D', 'A5D6A7', '80CBC4', '90CAF9', '9FA8DA', 'CE93D8', 'BCAAA4']):
    ART['ic_device_main_picture_dining_room_' + n] = ('rect', c, 120, 80)

MIPMAP = {
    'black_select_time': ('check', '212121'), 'cycle_time_icon': ('ring', INDIGO),
    'schedule_day_cycle': ('ring', INDIGO), 'default_head_small': ('circle', SLATE),
    'pic_head_default': ('circle', SLATE, 96, 96), 'ic_device_all': ('square', SLATE),
    'thumbs_up_bg': ('roundsq', GREEN, 96, 96),
}

OFF = re.compile(r'(_off|_normal|(?<!_o)_c|^bulb_(single|group)_mstc|^icon_(single|group)_valve|^ic_color_light(_group)?)$')

def is_off(name):
    if name.startswith('ic_device1602_'):
        return not name.endswith('_o_c')
    return bool(OFF.search(name)) and not name.startswith('ic_device_') and not name.startswith('circle_')

if __name__ == '__main__':
    for folder, table in (('drawable-xhdpi', ART), ('mipmap-xhdpi', MIPMAP)):
        for name, spec in sorted(table.items()):
            shape, colour = spec[0], hexrgb(spec[1])
            w, h = (spec[2], spec[3]) if len(spec) > 2 else (48, 48)
            draw(os.path.join(RES, folder, name + '.png'), shape, colour, w, h, grey=is_off(name))
    print(len(ART), 'drawables,', len(MIPMAP), 'mipmaps')
