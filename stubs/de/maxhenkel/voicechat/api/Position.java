// Stand-in for Simple Voice Chat's Position.
package de.maxhenkel.voicechat.api;

import lombok.Value;

@Value
public class Position {
    double x, y, z;
}
